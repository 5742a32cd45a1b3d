/*
 * Lets the user pick a payment channel and an amount, shows their coin balance and a price hint,
 * and starts a charge. onCreate inflates the layout, wires every button in retrieveUIComponents,
 * then fetches channel prices and the user. Both requests answer through listeners whose UI work
 * is posted to the main-thread handler. The current choice lives in paymentChannel and
 * paymentAmount. setChargeChannel and setPaymentAmount change it, restyle the buttons and refresh
 * the hint, and a channel can hide amounts and force a different one. Prices and the user are read
 * from and written to TxBossAccountSession.
 */
package com.alrilio.boss.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alrilio.boss.util.IdLoader;
import com.alrilio.boss.widget.LoadingDialog;
import com.alrilio.boss.widget.TextToast;
import com.alrilio.txboss.TxBossAccount;
import com.alrilio.txboss.TxBossBilling;
import com.alrilio.txboss.TxBossBilling.ChargeChannel;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.entity.TxUser;
import com.alrilio.txboss.account.listener.GetUserInfoListener;
import com.alrilio.txboss.billing.entity.ChargePrice;
import com.alrilio.txboss.billing.listener.ChargeListener;
import com.alrilio.txboss.billing.listener.GetChargeChannelPriceListener;
import com.alrilio.txboss.error.TxError;

import java.util.List;

public class ChargeActivity extends Activity {
    /**
     * Fixed top-up amounts. money is in hundredths of a yuan, so 100 shows as 1 yuan in the hint.
     * The other three values are the charge points for Alipay, China Telecom and China Mobile. -1
     * marks a channel with no point for that amount: China Mobile has one only for PAYMENT_1_YUAN,
     * and China Telecom has none for 10 or 15 yuan.
     */
    private static enum PaymentAmount {
        PAYMENT_1_YUAN(100, 1, 282, 312), 
        PAYMENT_2_YUAN(200, 2, 283, -1), 
        PAYMENT_3_YUAN(300, 11, 284, -1), 
        PAYMENT_5_YUAN(500, 3, 285, -1), 
        PAYMENT_10_YUAN(1000, 4, -1, -1), 
        PAYMENT_15_YUAN(1500, 5, -1, -1);
        
        private final int money;
        private final int  alipayChargePoint;
        private final int chinaTelecomChargePoint;
        private final int chinaMobileChargePoint;
        
        PaymentAmount(int money, int alipayChargePoint, int chinaTelecomChargePoint, int chinaMobileChargePoint) {
            this.money = money;
            this.alipayChargePoint = alipayChargePoint;
            this.chinaTelecomChargePoint = chinaTelecomChargePoint;
            this.chinaMobileChargePoint = chinaMobileChargePoint;
        }
        
        public int getMoney() {
            return money;
        }
        
        public int getAlipayChargePoint() {
            return alipayChargePoint;
        }
        
        public int getChinaTelecomChargePoint() {
            return chinaTelecomChargePoint;
        }
        

        public int getChinaMobileChargePoint() {
            return chinaMobileChargePoint;
        }
        
        /**
         * Builds the hint from the cached price of the given channel, or returns null when no
         * price is known yet, which makes refreshWarmPrompt hide the tip. The coin count is money
         * divided by the price's RMB amount, times its coin amount. With money 300, an RMB amount
         * of 100 and 10 coins, the text reads 3 yuan and 30 coins.
         */
        public String getWarmPrompt(ChargeChannel chargeChannel) {
            ChargePrice price = TxBossAccountSession.getInstance()
                                                    .getChargePrice(chargeChannel.getCode());
            if (price == null) return null;
            return "充值"
                    + (money / 100)
                    + "元, 获取"
                    + (money / price.getRmbMoney() * price.getTxMoney())
                    + "天行币";

        }
    }
    
    public static final String TAG = ChargeActivity.class.getName();
    
    private Context appContext; // 应用程序上下文对象
    private PreferenceHelper pref; // 与SharedPreferences相关的助手对象
    /**
     * Created with the activity on the main thread, so runnables posted from the SDK listeners run
     * there and may touch views.
     */
    private final Handler handler = new Handler();
    private TextToast toast; // 消息提示框的辅助类
    private ProgressDialog loadingDialog; // 进度条对话框
    private TextView myBalance; // 我的余额
    private View topUpRecordItem; // 充值记录子项
    private View consumeRecordsItem; // 消费记录子项
    private ChargeChannel paymentChannel = ChargeChannel.ALIPAY; // 当前选择的充值方式
    /**
     * Replaced by PAYMENT_3_YUAN as soon as requestChargePrice runs setDefaultPayment in onCreate.
     */
    private PaymentAmount paymentAmount = PaymentAmount.PAYMENT_1_YUAN; // 当前选择的充值金额
    private Button refreshBtn; // 刷新按钮
    private Button topUpBtn; // 立即充值按钮
    private Button alipayBtn; // 支付宝方式的充值按钮
    private Button chinaTelecomPayBtn; // 中国电信充值方式的按钮
    private Button chinaMobilePayBtn; // 中国移动充值方式的按钮
    private Button pay_amount_1; // 充值1元
    private Button pay_amount_2; // 充值2元
    private Button pay_amount_3; // 充值3元
    private Button pay_amount_5; // 充值5元
    private Button pay_amount_10; // 充值10元
    private Button pay_amount_15; // 充值15元
    private TextView tip; // 友情提示
    
    private IdLoader idLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        idLoader = new IdLoader(this);
        setContentView(idLoader.getLayout("txbossaccount_activity_charge"));
        
        appContext = getApplicationContext();
        // billing (prices, orders, records) is set up for the account's server when it is used
        TxBossBilling.init(appContext);
        pref = PreferenceHelper.getInstance(appContext);
        // Views must be bound first: setDefaultPayment, refreshWarmPrompt and the user-info
        // callbacks all use the buttons, tip, balance view and loadingDialog assigned here.
        retrieveUIComponents(); // 加载UI组件
        requestChargePrice(); // 获取充值价格
        // Fetched on each creation; the cached balance shown by onResume is replaced once the
        // answer arrives.
        getUserInfo(); // 获取用户信息
    }
    

    /**
     * 获取充值价格
     */
    private void requestChargePrice() {
        // Applied at once so the screen has a selection before any price arrives; with no cached
        // price the tip stays hidden.
        setDefaultPayment();
        // The request is made only when no price list is cached; otherwise the cached list drives
        // the hint right away.
        if (TxBossAccountSession.getInstance().getChargePriceList() == null) {
            TxBossBilling
                    .getChargeChannelPrice(new GetChargeChannelPriceListener() {

                        // On failure nothing is stored or shown, so the tip stays hidden and the
                        // list is still null the next time this screen is created.
                        @Override
                        public void onFail(int errorCode, String errorMessage) {
                        }

                        @Override
                        public void onSuccess(int errorCode,
                                String errorMessage, List<ChargePrice> list) {
                            // Stored before posting, so when setDefaultPayment reruns on the main
                            // thread getWarmPrompt finds the prices and shows the tip. The rerun
                            // also resets any choice the user made meanwhile to 3 yuan via Alipay.
                            TxBossAccountSession.getInstance().setChargePriceList(list);
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    setDefaultPayment();
                                }
                            });
                        }

                        @Override
                        public void onSdkError(TxError error) {
                        }

                    });
        }
    }


    /**
     * 
     * 描述: 设置默认的充值渠道和充值金额
     */
    private void setDefaultPayment() {
        // 设置默认的充值金额
        setPaymentAmount(PaymentAmount.PAYMENT_3_YUAN);
        // 设置默认的充值渠道
        setChargeChannel(ChargeChannel.ALIPAY);
    }


    
    @Override
    protected void onResume() {
        super.onResume();
        // Shows the cached user each time the screen comes back to the front, such as from the
        // record screens, without a new request.
        updateMyBalance(); // 更新余额
    }
    /**
     * 
     * 描述: 更新余额
     */
    private void updateMyBalance() {
        TxUser user = TxBossAccountSession.getInstance().getUser();
        // No user is cached before getUserInfo first succeeds, so the zero text is shown until
        // then.
        if (user != null) {
            myBalance.setText(new StringBuilder().append(user.getTxMoney())
                    .append("天行币")
                    .toString());
        }
        else {
            myBalance.setText("（0）天行币"); // 默认余额为0
        }
    }


    /**
     * 
     * 描述: 加载UI组件
     */
    private void retrieveUIComponents() {
        toast = new TextToast(this);
        
        refreshBtn = (Button)findViewById(idLoader.getId("refreshBtn"));
        refreshBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Shown only here; every getUserInfo callback dismisses it, whether the request
                // succeeds or not.
                loadingDialog.show();  // 显示进度条
                getUserInfo();     // 获取用户信息
            }
        });
        
        myBalance = (TextView)findViewById(idLoader.getId("myBalance"));
        topUpRecordItem = (View)findViewById(idLoader.getId("topUpRecordItem"));
        topUpRecordItem.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChargeActivity.this, TopUpRecordsActivity.class);
                startActivity(intent);
            }
        });
        
        consumeRecordsItem = (View)findViewById(idLoader.getId("consumeRecordsItem"));
        consumeRecordsItem.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChargeActivity.this, ConsumeRecordsActivity.class);
                startActivity(intent);
            }
        });
        
        alipayBtn = (Button)findViewById(idLoader.getId("alipayBtn"));
        alipayBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setChargeChannel(ChargeChannel.ALIPAY);

            }
        });
        
        chinaTelecomPayBtn = (Button)findViewById(idLoader.getId("chinaTelecomPayBtn"));
        chinaTelecomPayBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setChargeChannel(ChargeChannel.CHINA_TELECOM);

            }
        });
        
        chinaMobilePayBtn = (Button)findViewById(idLoader.getId("chinaMobilePayBtn"));
        chinaMobilePayBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setChargeChannel(ChargeChannel.CHINA_MOBILE);

            }
        });
        
        
        // Each amount button selects its fixed PaymentAmount; buttons a channel does not support
        // are hidden by setChargeChannel, so they cannot be picked for it.
        pay_amount_1 = (Button)findViewById(idLoader.getId("pay_amount_1"));
        pay_amount_1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setPaymentAmount(PaymentAmount.PAYMENT_1_YUAN);
            }
        });
        
        pay_amount_2 = (Button)findViewById(idLoader.getId("pay_amount_2"));
        pay_amount_2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setPaymentAmount(PaymentAmount.PAYMENT_2_YUAN);
            }
        });
        
        pay_amount_3 = (Button)findViewById(idLoader.getId("pay_amount_3"));
        pay_amount_3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setPaymentAmount(PaymentAmount.PAYMENT_3_YUAN);
            }
        });
        
        
        pay_amount_5 = (Button)findViewById(idLoader.getId("pay_amount_5"));
        pay_amount_5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setPaymentAmount(PaymentAmount.PAYMENT_5_YUAN);
            }
        });
        
        pay_amount_10 = (Button)findViewById(idLoader.getId("pay_amount_10"));
        pay_amount_10.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setPaymentAmount(PaymentAmount.PAYMENT_10_YUAN);
            }
        });
        pay_amount_15 = (Button)findViewById(idLoader.getId("pay_amount_15"));
        pay_amount_15.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setPaymentAmount(PaymentAmount.PAYMENT_15_YUAN);
            }
        });
        // tip must be assigned before refreshWarmPrompt below, which sets its text or visibility.
        tip = (TextView)findViewById(idLoader.getId("tip"));
        
        topUpBtn = (Button)findViewById(idLoader.getId("topUpBtn"));
        topUpBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 立即充值
                topUp();
            }
        });
        
        // Created before any request is started, since every user-info callback dismisses this
        // dialog.
        loadingDialog = new LoadingDialog(this, idLoader.getString("loading"));
        // First hint uses the field defaults; setDefaultPayment replaces that choice right after.
        refreshWarmPrompt();
    }

    /**
     * 
     * 描述: 设置充值方式
     */
    private void setChargeChannel(ChargeChannel chargeChannel) {
        paymentChannel = chargeChannel; // 更新充值方式
        // resetPayBtn clears every channel highlight and shows all amount buttons again, so each
        // case below only highlights its own button and hides what it does not support.
        resetPayBtn();
        switch (chargeChannel) {
        case CHINA_TELECOM:
            chinaTelecomPayBtn.setBackgroundResource(idLoader.getDrawable("txbossaccount_pay_amount_button_checked"));
            
            // 中国电信不支持十元和十五元的充值
            pay_amount_10.setVisibility(View.GONE);
            pay_amount_15.setVisibility(View.GONE);
            // If the chosen amount was just hidden, it falls back to 3 yuan: with 10 yuan
            // selected, tapping China Telecom leaves 3 yuan selected and highlighted. The return
            // skips the refresh after the switch, so each branch refreshes the hint itself.
            switch(paymentAmount) {
            case PAYMENT_10_YUAN:
            case PAYMENT_15_YUAN:
                setPaymentAmount(PaymentAmount.PAYMENT_3_YUAN);
                refreshWarmPrompt();
                return;
            default:
                refreshWarmPrompt();
                return;
            }
           
        // China Mobile keeps only the 1-yuan button, which no channel hides, and the amount is
        // forced to 1 yuan whatever was selected.
        case CHINA_MOBILE:
            chinaMobilePayBtn.setBackgroundResource(idLoader.getDrawable("txbossaccount_pay_amount_button_checked"));
            
            // 中国移动仅支持一元的充值
            pay_amount_2.setVisibility(View.GONE);
            pay_amount_3.setVisibility(View.GONE);
            pay_amount_5.setVisibility(View.GONE);
            pay_amount_10.setVisibility(View.GONE);
            pay_amount_15.setVisibility(View.GONE);
            // 设置充值金额为一元
            setPaymentAmount(PaymentAmount.PAYMENT_1_YUAN);
            break;
        // Alipay supports every amount, so the buttons restored by resetPayBtn stay visible and
        // the amount is kept.
        case ALIPAY:
            alipayBtn.setBackgroundResource(idLoader.getDrawable("txbossaccount_pay_amount_button_checked"));
            break;
        }
        // The hint depends on the channel's price, so it is refreshed even when the amount did not
        // change.
        refreshWarmPrompt();
    }
    
    /**
     * 
     * 描述: 设置充值金额
     */
    private void setPaymentAmount(PaymentAmount amount) {
        // Stored without checking the channel; only the hidden buttons keep unsupported amounts
        // from being chosen.
        paymentAmount = amount;
        refreshWarmPrompt();
        // All amount buttons are reset first so exactly one ends up highlighted.
        resetPayAmountBtn();
        switch(amount) {
        case PAYMENT_1_YUAN:
            pay_amount_1.setBackgroundResource(idLoader.getDrawable("txbossaccount_pay_amount_button_checked"));
            break;
        case PAYMENT_2_YUAN:
            pay_amount_2.setBackgroundResource(idLoader.getDrawable("txbossaccount_pay_amount_button_checked"));
            break;
        case PAYMENT_3_YUAN:
            pay_amount_3.setBackgroundResource(idLoader.getDrawable("txbossaccount_pay_amount_button_checked"));
            break;
        case PAYMENT_5_YUAN:
            pay_amount_5.setBackgroundResource(idLoader.getDrawable("txbossaccount_pay_amount_button_checked"));
            break;
        case PAYMENT_10_YUAN:
            pay_amount_10.setBackgroundResource(idLoader.getDrawable("txbossaccount_pay_amount_button_checked"));
            break;
        case PAYMENT_15_YUAN:
            pay_amount_15.setBackgroundResource(idLoader.getDrawable("txbossaccount_pay_amount_button_checked"));
            break;
        }
    }
    
    
    /**
     * 
     * 描述: 刷新友情提示
     */
    private void refreshWarmPrompt() {
        // Null while no price for the current channel is cached; the tip is then hidden rather
        // than left with stale text.
        String prompt = paymentAmount.getWarmPrompt(paymentChannel);
        if (prompt != null) {
           
            tip.setVisibility(View.VISIBLE);
            tip.setText(prompt);
        }
        else {
          tip.setVisibility(View.GONE);
        }
        
    }


    /**
     * 
     * 描述: 立即充值
     */
    private void topUp() {
       
        // Only the Alipay channel starts a charge; for China Mobile and China Telecom the switch
        // runs no code, so tapping the button does nothing.
        switch (paymentChannel) {
        case ALIPAY:
            alipayCharge();
            break;
        case CHINA_MOBILE: // Do nothing
        case CHINA_TELECOM:
        }
    }


    /**
     *     
     * 描述: 恢复默认的充值方式按钮
     */
    private void resetPayBtn() {
        alipayBtn.setBackgroundResource(idLoader.getDrawable("txbossaccount_pay_amount_button_unchecked"));
        chinaTelecomPayBtn.setBackgroundResource(idLoader.getDrawable("txbossaccount_pay_amount_button_unchecked"));
        chinaMobilePayBtn.setBackgroundResource(idLoader.getDrawable("txbossaccount_pay_amount_button_unchecked"));
        
        // The 1-yuan button is never hidden by any channel, so it is left out here.
        pay_amount_2.setVisibility(View.VISIBLE);
        pay_amount_3.setVisibility(View.VISIBLE);
        pay_amount_5.setVisibility(View.VISIBLE);
        pay_amount_10.setVisibility(View.VISIBLE);
        pay_amount_15.setVisibility(View.VISIBLE);
    }
    
    
    /**
     * 恢复默认的充值金额按钮
     */
    private void resetPayAmountBtn() {
        pay_amount_1.setBackgroundResource(idLoader.getDrawable("txbossaccount_pay_amount_button_unchecked"));
        pay_amount_2.setBackgroundResource(idLoader.getDrawable("txbossaccount_pay_amount_button_unchecked"));
        pay_amount_3.setBackgroundResource(idLoader.getDrawable("txbossaccount_pay_amount_button_unchecked"));
        pay_amount_5.setBackgroundResource(idLoader.getDrawable("txbossaccount_pay_amount_button_unchecked"));
        pay_amount_10.setBackgroundResource(idLoader.getDrawable("txbossaccount_pay_amount_button_unchecked"));
        pay_amount_15.setBackgroundResource(idLoader.getDrawable("txbossaccount_pay_amount_button_unchecked"));
    }


    /**
     * 
     * 描述: 依据用户选择的充值金额和充值方式获取用于计费的充值点数
     */
    private int getChargePoint() {
        // Stays -1 when the current amount has no point for the channel, as China Telecom with 10
        // yuan would give. setChargeChannel switches such an amount to 3 yuan before it can stay
        // selected.
        int chargePoint = -1;
        switch(paymentChannel) {
        case CHINA_MOBILE:
            chargePoint = paymentAmount.chinaMobileChargePoint;
            break;
        case CHINA_TELECOM:
            chargePoint = paymentAmount.chinaTelecomChargePoint;
            break;
        case ALIPAY:
            chargePoint = paymentAmount.alipayChargePoint;
            break;
        }
        return chargePoint;
    }


    /**
     * 
     * 描述: 支付宝充值
     */
    private void alipayCharge() {
        // Sends the Alipay point and money of the chosen amount; for the default 3 yuan that is
        // point 11 and money 300. Each listener call posts to the handler before touching the
        // toast or dialog.
        TxBossBilling.charge(ChargeChannel.ALIPAY,  paymentAmount.alipayChargePoint, paymentAmount.money, new ChargeListener() {
            
            @Override
            public void onSdkError(final TxError error) {
                handler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        toast.show("充值失败");
                        loadingDialog.dismiss();

                    }
                });
                
            }
            
            @Override
            public void onFail(final int errorCode, final String errorMessage) {
                handler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                       toast.show("充值失败");
                       loadingDialog.dismiss();

                    }
                });
            }
            
            // A pending order leaves the dialog as it is.
            @Override
            public void onChargeWait(int alipayTorderid) {
                // Do nothing.
            }
            
            // Success only dismisses the dialog; the balance text changes only when
            // updateMyBalance runs again, on resume or after a refresh.
            @Override
            public void onChargeSuccess(int alipayTorderid) {
                handler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });

            }
            
            // Unlike onFail and onSdkError, this outcome shows no toast.
            @Override
            public void onChargeFail() {
                handler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        
                    }
                });

                
            }
        });
    }
    
    
    /**
     * Requests the current user. Every outcome calls updateMyBalance and dismisses loadingDialog
     * on the main thread, so a failure falls back to the last cached user or the zero text.
     */
    private void getUserInfo() {
        TxBossAccount.getUserInfo(127, new GetUserInfoListener() {
            
            @Override
            public void onFail(int errorCode, String errorMessage) {
                handler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        updateMyBalance();
                        loadingDialog.dismiss();
                    }
                });
            }
            
            @Override
            public void onSuccess(int errorCode, String errorMessage,
                    TxUser user) {
                // Stored in the callback before posting, so the posted updateMyBalance reads the
                // new user.
                TxBossAccountSession.getInstance().setUser(user);
                handler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        updateMyBalance();
                        loadingDialog.dismiss();
                    }
                });

            }
            
            @Override
            public void onSdkError(TxError error) {
                handler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        updateMyBalance();
                        loadingDialog.dismiss();
                    }
                });

            }
        });
    }

}
