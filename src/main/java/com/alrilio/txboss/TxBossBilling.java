/*
 * Static entry point for the billing side. init stores the context, picks the billing server and
 * callback URLs from the account's server address type, and then initializes TxBossCharge, which
 * the charge-point calls here depend on. The record, price, order and order-info queries each
 * build a handler with the billing server URL and the account headers, execute it, and pass the
 * caller's listener straight through. getChargePoints and charge go through TxBossCharge and
 * translate its charge points and channel ids into this package's types. charge chains three
 * asynchronous steps: look up the charge point, create a billing order, then start the charge with
 * that order id.
 */
package com.alrilio.txboss;

import android.content.Context;

import com.alrilio.txboss.billing.handler.ChargeAndConsumeRecordsHandler;
import com.alrilio.txboss.billing.handler.ChargeChannelPriceHandler;
import com.alrilio.txboss.billing.handler.GenerateChargeOrderHandler;
import com.alrilio.txboss.billing.handler.GetOrderInfoHandler;
import com.alrilio.txboss.billing.listener.ChargeListener;
import com.alrilio.txboss.billing.listener.GenerateChargeOrderListener;
import com.alrilio.txboss.billing.listener.GetChargeAndConsumeRecordsListener;
import com.alrilio.txboss.billing.listener.GetChargeChannelPriceListener;
import com.alrilio.txboss.billing.listener.GetChargePointsListener;
import com.alrilio.txboss.billing.listener.GetOrderInfoListener;
import com.alrilio.txboss.charge.entity.ChargePoint;
import com.alrilio.txboss.error.TxError;

import java.util.ArrayList;
import java.util.List;

/**
 * Sdk计费管理类
 */
public class TxBossBilling {

    /**
     * Shared by every request method. It is set by init and cleared by release, so it also serves
     * as the not-initialized signal that getChargePoints and charge check.
     */
    private static Context context;
    /**
     * Billing server base URL. It stays null if init matched none of the known address types and
     * no override property is set, which getChargePoints and charge treat as not initialized.
     * release leaves it as it is.
     */
    private static String serverUrl;
    /**
     * Chosen in init from the same address type as serverUrl.
     */
    private static String callbackUrl;

    /**
     * 初始化
     *
     */
    public static void init(Context context) {
        // A null context fails fast with the MISS_CONTEXT text, instead of surfacing later as
        // SDK_NOT_INITED through a listener.
        if (context == null)
            throw new NullPointerException(TxError.MISS_CONTEXT.toString());
        TxBossBilling.context = context;
        // Each branch compares the account's server address type against a fixed name. An
        // unmatched type leaves both URLs at their previous values (null on the first call),
        // though the property override below can still supply one.
        if ("test_45".equals(TxBossAccount.getServerAddressType())) {
            serverUrl = "http://203.0.113.45:12000";
            callbackUrl = "http://203.0.113.45:12000/callback";
        } else if ("test_52".equals(TxBossAccount.getServerAddressType())) {
            serverUrl = "http://203.0.113.52:12000";
        } else if ("test_201".equals(TxBossAccount.getServerAddressType())) {
            serverUrl = "http://10.0.1.201:12000";
            callbackUrl = "http://10.0.1.201:12000/callback";
        } else if ("test_250".equals(TxBossAccount.getServerAddressType())) {
            serverUrl = "http://10.0.1.250:12000";
            callbackUrl = "http://10.0.1.250:12000/callback";
        } else if ("test_251".equals(TxBossAccount.getServerAddressType())) {
            serverUrl = "http://10.0.1.251:12000";
            callbackUrl = "http://10.0.1.251:12000/callback";
        } else if ("producation".equals(TxBossAccount.getServerAddressType())) {
            serverUrl = "http://account.paysdk.example:12000";
            callbackUrl = "http://account.paysdk.example:12000/callback";
        }
        // When the system property alrilio.server is set, it replaces the URL chosen above;
        // otherwise the branch result stays.
        serverUrl = System.getProperty("alrilio.server", serverUrl);
        callbackUrl = System.getProperty("alrilio.server", callbackUrl);
        // Charge-point lookups and charges go through TxBossCharge, so it is initialized here as
        // well. Its init returns quietly when TxBossAccount is not initialized, and its calls then
        // report SDK_NOT_INITED.
        TxBossCharge.init(context, "YOUR_APP_KEY", "YOUR_DEVELOPER_KEY");
    }

    /**
     * 释放
     */
    public static void release() {
        // Clearing context is enough to make getChargePoints and charge report SDK_NOT_INITED,
        // even though serverUrl is kept.
        TxBossBilling.context = null;
        TxBossCharge.release();
    }

    /**
     * 获取支付渠道列表，以计费通道的价格
     */
    public static void getChargeChannelPrice(final GetChargeChannelPriceListener listener) {
        // There is no null or init check here; the handler receives whatever context, URL, headers
        // and listener are current.
        new ChargeChannelPriceHandler(TxBossBilling.context, TxBossBilling.serverUrl, TxBossAccount.getHeaders(), listener).execute();
    }

    /**
     * 生成充值订单
     *
     * @param chargeChannel 充值渠道
     * @param exchangeAmount 充值点数量
     * @param listener 监听，生成充值订单后返回结果
     */
    private static void createChargeOrder(final ChargeChannel chargeChannel,
                                          final int exchangeAmount, final GenerateChargeOrderListener listener) {
        // Uses TxBossAccount's app key and headers, not TxBossCharge's. It sends the channel's
        // billing-side code, which can differ from the charge-side id for the same channel.
        GenerateChargeOrderHandler handler = new GenerateChargeOrderHandler(context,
                TxBossBilling.serverUrl, TxBossAccount.getAppKey(), chargeChannel.getCode(), exchangeAmount, TxBossAccount.getHeaders(), listener);
        handler.execute();
    }

    /**
     * 获取充值记录和消费记录
     *
     * @param listener 监听，获取充值记录和消费记录后返回结果
     */
    public static void getChargeAndConsumeRecords(
            final GetChargeAndConsumeRecordsListener listener) {
        // The record type is sent as the enum ordinal, so ALL, CHARGE and CONSUME go out as 0, 1
        // and 2.
        ChargeAndConsumeRecordsHandler recordsHandler = new ChargeAndConsumeRecordsHandler(context, serverUrl,
                RecordType.ALL.ordinal(), TxBossAccount.getHeaders(), listener);
        recordsHandler.execute();
    }

    /**
     * 获取充值记录
     */
    public static void getChargeRecords(
            final GetChargeAndConsumeRecordsListener listener){
        // Same request as getChargeAndConsumeRecords, with CHARGE sent as ordinal 1.
        ChargeAndConsumeRecordsHandler recordsHandler = new ChargeAndConsumeRecordsHandler(context, serverUrl,
                RecordType.CHARGE.ordinal(), TxBossAccount.getHeaders(), listener);
        recordsHandler.execute();
    }

    /**
     * 获取消费记录
     */
    public static void getConsumeRecords(
            final GetChargeAndConsumeRecordsListener listener){
        // Same request again, with CONSUME sent as ordinal 2.
        ChargeAndConsumeRecordsHandler recordsHandler = new ChargeAndConsumeRecordsHandler(context, serverUrl,
                RecordType.CONSUME.ordinal(), TxBossAccount.getHeaders(), listener);
        recordsHandler.execute();
    }

    /**
     * 获取订单交易结果
     *
     * @param orderId 支付订单号
     * @param listener 监听，获取充值订单交易结果后返回结果
     */
    public static void getOrderInfo(final int orderId, final GetOrderInfoListener listener) {
        // orderId is the integer id that the billing server returns when charge generates an
        // order.
        GetOrderInfoHandler getOrderInfoHandler = new GetOrderInfoHandler(context, serverUrl,
                orderId, TxBossAccount.getHeaders(), listener);
        getOrderInfoHandler.execute();
    }

    /**
     * 获取支付点列表
     *
     * @param listener 监听，获取支付点列表后返回结果
     */
    public static void getChargePoints(final GetChargePointsListener listener) {
        // A missing listener throws, because there would be nowhere to report SDK_NOT_INITED or
        // any result.
        if (listener == null)
            throw new NullPointerException(TxError.MISS_LISTENER.toString());
        // 尚未初始化TxBossBilling
        if (context == null || serverUrl == null) {
            listener.onSdkError(TxError.SDK_NOT_INITED);
            return;
        }
        // Fetches from TxBossCharge and adapts the results. The charge-side listener and
        // ChargePoint types are written fully qualified because the billing types share the same
        // simple names.
        TxBossCharge.getChargePoints(new com.alrilio.txboss.charge.listener.GetChargePointsListener() {

            @Override
            public void onSuccess(int code, String message,
                                  List<ChargePoint> chargePoints) {
                // A null list from the charge side becomes an empty list, so the caller receives a
                // list on success.
                List<com.alrilio.txboss.billing.entity.ChargePoint> newChargePoints = new ArrayList<com.alrilio.txboss.billing.entity.ChargePoint>();
                if (chargePoints != null){
                    for (ChargePoint chargePoint : chargePoints) {
                        com.alrilio.txboss.billing.entity.ChargePoint newChargePoint = new com.alrilio.txboss.billing.entity.ChargePoint();
                        // Converts the charge-side channel id to a billing code by going through
                        // enum names: id to TxBossCharge.ChargeChannel, then to this
                        // ChargeChannel. For example, charge-side id 2 is CHINA_UNION, which maps
                        // to billing code 3; an unknown id becomes UNDEFINE, code 0.
                        newChargePoint.setChargeChannelId(ChargeChannel.fromTxBossChannel(TxBossCharge.ChargeChannel.getChargeChannel(chargePoint.getChargeChannelId())).getCode());
                        newChargePoint.setChargeChannelName(chargePoint.getChargeChannelName());
                        newChargePoint.setChargeFee(chargePoint.getChargeFee());
                        newChargePoint.setChargePointId(chargePoint.getChargePointId());
                        newChargePoint.setChargePointName(chargePoint.getChargePointName());
                        newChargePoint.setChargeTypeId(chargePoint.getChargeTypeId());
                        newChargePoint.setChargeTypeName(chargePoint.getChargeTypeName());
                        newChargePoints.add(newChargePoint);
                    }
                }
                listener.onSuccess(code, message, newChargePoints);
            }

            // Errors and failures pass through unchanged.
            @Override
            public void onSdkError(TxError error) {
                listener.onSdkError(error);
            }

            @Override
            public void onFail(int code, String message) {
                listener.onFail(code, message);
            }
        });
    }

    /**
     * 用第三方渠道进行支付
     *
     * @param chargeChannel 充值渠道
     * @param chargePointId 计费点id
     * @param fee 金额,必须与计费点价格一致
     * @param listener 充值监听器
     */
    public static void charge(final ChargeChannel chargeChannel,
                              final int chargePointId, final int fee, final ChargeListener listener) {
        // A missing listener throws, because there would be nowhere to report any result.
        if (listener == null)
            throw new NullPointerException(TxError.MISS_LISTENER.toString());
        // 尚未初始化TxBossBilling
        if (context == null || serverUrl == null) {
            listener.onSdkError(TxError.SDK_NOT_INITED);
            return;
        }
        // 根据充值计费点
        TxBossCharge.getChargePoint(chargePointId,
                new com.alrilio.txboss.charge.listener.GetChargePointsListener() {

                    @Override
                    public void onSuccess(int code, String message,
                                          List<ChargePoint> chargePoints) {
                        // The list is still scanned for the requested id. A null or empty list, or
                        // one without a matching entry, falls through to
                        // CHARGE_POINT_UNMATCH_PARAM below.
                        if (chargePoints != null && chargePoints.size() > 0) {
                            for (ChargePoint chargePoint : chargePoints) {
                                int amid = chargePoint.getChargePointId();
                                if (chargePointId == amid) {
                                    // 验证渠道和金额
                                    int channel = ChargeChannel.
                                            fromTxBossChannel(TxBossCharge.ChargeChannel.getChargeChannel(chargePoint.getChargeChannelId())).getCode();
                                    // The channel, compared as billing codes after the same
                                    // name-based mapping, and the fee must both match the charge
                                    // point exactly. For example, asking ALIPAY with fee 100 for a
                                    // point priced 200 reports CHARGE_POINT_UNMATCH_PARAM, and no
                                    // order is created.
                                    if (channel != chargeChannel.getCode()
                                            || chargePoint.getChargeFee() != fee) {
                                        listener.onSdkError(TxError.CHARGE_POINT_UNMATCH_PARAM);
                                        return;
                                    }
                                    // The order is created only after validation passes, and the
                                    // fee is passed as the order's exchange amount.
                                    createChargeOrder(chargeChannel, fee,
                                            new GenerateChargeOrderListener() {

                                                // On order success, the charge-side charge starts
                                                // with the order id as a string and the fixed sign
                                                // value MD5. Every charge-side outcome reaches the
                                                // caller's listener, and each charge result carries
                                                // the integer order id.
                                                @Override
                                                public void onSuccess(
                                                        int code,
                                                        String message,
                                                        final int orderId) {
                                                    // 执行充值
                                                    TxBossCharge
                                                            .charge(chargePointId,
                                                                    ((Integer)orderId).toString(),
                                                                    "MD5",
                                                                    new com.alrilio.txboss.charge.listener.ChargeListener() {

                                                                        @Override
                                                                        public void onWait(
                                                                                String message) {
                                                                            // The wait and success messages are dropped. Only
                                                                            // the order id reaches the caller, who can pass it
                                                                            // to getOrderInfo.
                                                                            listener.onChargeWait(orderId);
                                                                        }

                                                                        @Override
                                                                        public void onSuccess(
                                                                                String message) {
                                                                            listener.onChargeSuccess(orderId);
                                                                        }

                                                                        @Override
                                                                        public void onSdkError(
                                                                                TxError error) {
                                                                            listener.onSdkError(error);
                                                                        }

                                                                        @Override
                                                                        public void onFail(
                                                                                int code,
                                                                                String message) {
                                                                            listener.onFail(
                                                                                    code,
                                                                                    message);
                                                                        }

                                                                        @Override
                                                                        public void onChargeFail(
                                                                                String message) {
                                                                            // The charge-side failure message is dropped; the
                                                                            // caller gets only the callback.
                                                                            listener.onChargeFail();
                                                                        }
                                                                    });
                                                }

                                                @Override
                                                public void onSdkError(
                                                        TxError error) {
                                                    listener.onSdkError(error);
                                                }

                                                @Override
                                                public void onFail(
                                                        int code,
                                                        String message) {
                                                    listener.onFail(code,
                                                            message);
                                                }
                                            });
                                    // Stops after the first matching id, so the unmatch error
                                    // below is not reported as well. The result arrives later
                                    // through the order and charge callbacks.
                                    return;
                                }

                            }

                        }
                        // no charge point with this id: the charge can't start
                        listener.onSdkError(TxError.CHARGE_POINT_UNMATCH_PARAM);
                    }

                    @Override
                    public void onSdkError(TxError error) {
                        listener.onSdkError(error);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        listener.onFail(code, message);
                    }
                });
    }

    /**
     * The ordinal is what the server receives as the record type, so the order of the constants
     * matters.
     */
    private static enum RecordType {
        ALL, CHARGE, CONSUME,
    }

    /**
     * Billing-side channel codes. TxBossCharge.ChargeChannel has the same names but different
     * numbers for CHINA_UNION, CHINA_TELECOM and TENPAY, so fromTxBossChannel converts by name.
     */
    public static enum ChargeChannel {
        UNDEFINE(0),

        /**
         * 中国移动
         */
        CHINA_MOBILE(1),

        /**
         * 中国电信
         */
        CHINA_TELECOM(2),

        CHINA_UNION(3),

        /**
         * 支付宝
         */
        ALIPAY(4),

        TENPAY(6);

        /**
         * Switches on the charge-side constant; UNDEFINE, and any constant without a case, falls
         * to default and gives UNDEFINE.
         */
        static ChargeChannel fromTxBossChannel(TxBossCharge.ChargeChannel txBossCharge) {
            ChargeChannel sdkChannel = UNDEFINE;
            switch (txBossCharge) {
                case CHINA_MOBILE:
                    sdkChannel = CHINA_MOBILE;
                    break;
                case CHINA_UNION:
                    sdkChannel = CHINA_UNION;
                    break;
                case CHINA_TELECOM:
                    sdkChannel = CHINA_TELECOM;
                    break;
                case ALIPAY:
                    sdkChannel = ALIPAY;
                    break;
                case TENPAY:
                    sdkChannel = TENPAY;
                    break;
                default:
                    sdkChannel = UNDEFINE;
            }
            return sdkChannel;
        }


        private int code;

        private ChargeChannel(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Linear search over the constants. A code without a constant, such as 5, returns UNDEFINE
         * rather than null.
         */
        public static ChargeChannel getChargeChannel(int code) {
            ChargeChannel undefine = UNDEFINE;
            for (ChargeChannel chargeChannel : ChargeChannel.values()) {
                if (chargeChannel.getCode() == code) {
                    undefine = chargeChannel;
                    break;
                }
            }
            return undefine;
        }
    }
}
