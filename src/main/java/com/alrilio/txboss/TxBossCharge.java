/*
 * Static state and entry points for the charge side. init runs only once TxBossAccount is
 * initialized; it stores the context and keys, builds the shared request headers and picks the
 * charge server URL from the account's address type. When the initialized flag is false and a
 * listener is given, each request method reports SDK_NOT_INITED; otherwise it builds the matching
 * handler with the shared context, URL and headers and executes it. release resets every field.
 * The two enums decode numeric order states and channel ids, falling back to a default constant
 * for unknown values.
 */
package com.alrilio.txboss;

import android.content.Context;

import com.alrilio.txboss.account.util.Util;
import com.alrilio.txboss.charge.handler.ChargeHandler;
import com.alrilio.txboss.charge.handler.GetChargeCapabilityHandler;
import com.alrilio.txboss.charge.handler.GetChargeOrderStateHandler;
import com.alrilio.txboss.charge.handler.GetChargePointHandler;
import com.alrilio.txboss.charge.handler.GetChargePointsHandler;
import com.alrilio.txboss.charge.listener.ChargeListener;
import com.alrilio.txboss.charge.listener.GetChargeCapabilityListener;
import com.alrilio.txboss.charge.listener.GetChargeOrderStateListener;
import com.alrilio.txboss.charge.listener.GetChargePointsListener;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;

import java.util.HashMap;
import java.util.Map;

public class TxBossCharge {
  private final static String TAG = TxBossCharge.class.getSimpleName();

  private static Context context;
  private static String serverUrl;
  private static String appKey;
  private static String developerKey;
  /**
   * Set only at the end of init, after the headers and URL are in place. The request methods read
   * this flag rather than checking each field.
   */
  private static boolean initialized = false;
  /**
   * Built by initSession on each init and shared by every request; null after release.
   */
  private static Map<String, String> headers;

  /**
   * 初始化该类
   */
  public static void init(Context context, String appKey, String developerKey) {
    // Returns without an error and without setting initialized when the account side is not ready,
    // so later calls report SDK_NOT_INITED.
    if(!TxBossAccount.isInitialized())
      return;
    if(context == null)
      throw new NullPointerException(TxError.MISS_CONTEXT.toString());
    if(appKey == null)
      throw new NullPointerException(TxError.MISS_APP_KEY.toString());
    if(developerKey == null)
      throw new NullPointerException(TxError.MISS_DEVELOPER_KEY.toString());

    TxBossCharge.context = context;
    TxBossCharge.appKey = appKey;
    TxBossCharge.developerKey = developerKey;
    // The headers are built before the URL is chosen, and both are ready before initialized is
    // set.
    initSession(appKey, developerKey);

    String accountType = TxBossAccount.getServerAddressType();
    // An unknown address type keeps the previous serverUrl (null on the first call or after
    // release), unless the property below sets one.
    if ("test_45".equals(accountType)) {
        TxBossCharge.serverUrl = "http://203.0.113.45:20000";
    } else if ("test_52".equals(accountType)) {
        TxBossCharge.serverUrl = "http://203.0.113.52:20000";
    } else if ("test_201".equals(accountType)) {
        TxBossCharge.serverUrl = "http://10.0.1.201:20000";
    } else if ("test_250".equals(accountType)) {
        TxBossCharge.serverUrl = "http://10.0.1.250:20000";
    } else if ("test_251".equals(accountType)) {
        TxBossCharge.serverUrl = "http://10.0.1.251:20000";
    } else if ("producation".equals(accountType)) {
        TxBossCharge.serverUrl = "http://charge.paysdk.example:19000";
    } 
    // The same alrilio.server property that TxBossBilling reads overrides this URL when it is set.
    serverUrl = System.getProperty("alrilio.server", serverUrl);
    initialized = true;
  }

  public static void release() {
    initialized = false;
    headers = null;
    context = null;
    serverUrl = null;
    appKey = null;
    developerKey = null;
  }

  /**
   * 通过计费点进行计费
   */
  public static void charge(final int cpid, final String cporderid, final String cpsign,
      final ChargeListener listener) {
    // When initialized is false, the listener gets SDK_NOT_INITED and no handler is built.
    if(!initialized && listener != null) {
      listener.onSdkError(TxError.SDK_NOT_INITED);
    } else {
      ChargeHandler handler =
          new ChargeHandler(context, serverUrl, cpid, cporderid, cpsign, getHeaders(), listener);
      handler.execute();
    }
  }

  /**
   * 查询订单号生成后的各种状态
   */
  public static void getChargeOrderState(final String cporderid,
      final GetChargeOrderStateListener listener) {
    if(!initialized && listener != null) {
      listener.onSdkError(TxError.SDK_NOT_INITED);
    } else {
      GetChargeOrderStateHandler handler =
          new GetChargeOrderStateHandler(context, serverUrl, cporderid, getHeaders(), listener);
      handler.execute();
    }
  }

  /**
   * 查询支付点列表
   */
  public static void getChargePoints(final GetChargePointsListener listener) {
    if(!initialized && listener != null) {
      listener.onSdkError(TxError.SDK_NOT_INITED);
    } else {
      GetChargePointsHandler handler = new GetChargePointsHandler(context, serverUrl, getHeaders(), listener);
      handler.execute();
    }
  }

  /**
   * 查询支付点
   * 
   * @param cpid 支付点ID
   */
  public static void getChargePoint(int cpid, final GetChargePointsListener listener) {
    if(!initialized && listener != null) {
      listener.onSdkError(TxError.SDK_NOT_INITED);
    } else {
      GetChargePointHandler handler =
          new GetChargePointHandler(context, serverUrl, cpid, getHeaders(), listener);
      handler.execute();
    }
  }

  /**
   * 计费能力接口
   * 
   * @param cpid 支付点ID
   */
  public static void getChargeCapability(int cpid, String cporderid, String cpsign,
      final GetChargeCapabilityListener listener) {
    if(!initialized && listener != null) {
      listener.onSdkError(TxError.SDK_NOT_INITED);
    } else {
      // The request carries both the caller's cpsign and a signature that the handler computes
      // from the id, the order id and cpsign.
      String sign =
          GetChargeCapabilityHandler.sign(Integer.valueOf(cpid).intValue(), cporderid,
              cpsign);
      GetChargeCapabilityHandler handler =
          new GetChargeCapabilityHandler(context, serverUrl, cpid, cporderid, cpsign, sign,
              getHeaders(), listener);
      handler.execute();
    }
  }

  private static void initSession(String appKey, String developerKey) {
    // A fresh map on each init, so the headers of an earlier session are replaced.
    headers = new HashMap<String, String>();
    headers.put("appKey", appKey + "");
    // A new random nonce for each session. sessionKey is the MD5 of the nonce followed by the
    // developer key, and the developer key itself is not among the headers.
    String nonceStr = Util.randomString();
    String sessionKey = Util.MD5(nonceStr + developerKey);
    Debugger.i(TAG, "appKey =" + appKey);
    Debugger.i(TAG, "nonceStr =" + nonceStr);
    headers.put("nonceStr", nonceStr);
    headers.put("sessionKey", sessionKey);
  }

  /**
   * 请求头部信息
   */
  public static Map<String, String> getHeaders() {
    // Returns the shared map itself, so every request receives the same instance; it is null
    // before init and after release.
    return headers;
  }

  public static String getAppKey() {
    return appKey;
  }

  public static String getDeveloperKey() {
    return developerKey;
  }

  public static enum ChargeOrderState {
    /**
     * 等待接收第三方平台通知
     */
    CHARGE_THIRD_PARTY_WAIT(0, "等待接收第三方支付平台通知"),

    /**
     * 第三方平台返回交易失败
     */
    CHARGE_THIRD_PARTY_FAIL_FINISH(1, "第三方支付平台返回交易失败"),

    /**
     * 通知未被确认, 将继续发送通知
     */
    CHARGE_ALRILIO_NOTIFY_URL_WAIT(2, "向notifyUrl发送通知未收到\"OK\"响应, 将继续发送通知"),

    /**
     * 充值成功(订单结束)
     */
    CHARGE_ALRILIO_SUCCESS_FINISH(3, "向notifyUrl发送通知并收到\"OK\"响应(订单结束)"),

    /**
     * 通知重发达到上限(订单结束)
     */
    CHARGE_ALRILIO_NOTIFY_URL_FAIL_FINISH(4, "向notifyUrl发送通知未收到\"OK\"响应, 达到重发次数上限, 不再继续发送通知(订单结束)");

    private int state;
    private String info;

    ChargeOrderState(int state, String info) {
      this.state = state;
      this.info = info;
    }

    public int getState() {
      return state;
    }

    public String getInfo() {
      return info;
    }

    /**
     * An unknown state number falls back to CHARGE_THIRD_PARTY_WAIT, so 7, for example, reads as
     * still waiting for the third-party notice.
     */
    public static ChargeOrderState getChargeOrderState(int state) {
      ChargeOrderState defaultState = CHARGE_THIRD_PARTY_WAIT;
      for(ChargeOrderState chargeOrderState : ChargeOrderState.values()) {
        if(chargeOrderState.getState() == state) {
          defaultState = chargeOrderState;
          break;
        }
      }
      return defaultState;
    }

  }

  /**
   * Charge-side channel ids. TxBossBilling maps these to its own codes by constant name.
   */
  public static enum ChargeChannel {
    UNDEFINE(0),

    /**
     * 中国移动
     */
    CHINA_MOBILE(1),

    /**
     * 中国联通
     */
    CHINA_UNION(2),

    /**
     * 中国电信
     */
    CHINA_TELECOM(3),

    /**
     * 支付宝
     */
    ALIPAY(4),

    /**
     * 财付通
     */
    TENPAY(5);

    private ChargeChannel(int id) {
      this.id = id;
    }

    private int id;

    public int getId() {
      return id;
    }

    /**
     * An unknown id returns UNDEFINE, which TxBossBilling in turn maps to its own UNDEFINE.
     */
    public static ChargeChannel getChargeChannel(int id) {
      ChargeChannel undefine = ChargeChannel.UNDEFINE;
      for(ChargeChannel channel : ChargeChannel.values()) {
        if(channel.getId() == id) {
          undefine = channel;
          break;
        }
      }
      return undefine;
    }
  }

}
