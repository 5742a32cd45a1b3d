/*
 * Typed form of the channel price reply: the base response fields plus a data object holding a
 * code, a message and a list of ChargePrice entries.
 */
package com.alrilio.txboss.billing.json;

import com.alrilio.txboss.billing.entity.ChargePrice;
import com.alrilio.txboss.json.JSONResponseBase;

import java.util.List;

/**
 * 获取渠道价格响应json
 */
public class JSONChargeChannelPriceResponse extends JSONResponseBase {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data{
        /**
         * Data carries its own code and message alongside the list, separate from the base
         * response fields.
         */
        private int code;
        private String message;
        /**
         * Stays null when the key is absent from the reply.
         */
        private List<ChargePrice> chargePrice;
        public int getCode() {
            return code;
        }
        public void setCode(int code) {
            this.code = code;
        }
        public String getMessage() {
            return message;
        }
        public void setMessage(String message) {
            this.message = message;
        }
        public List<ChargePrice> getChargePrice() {
            return chargePrice;
        }
        public void setChargePrice(List<ChargePrice> chargePrice) {
            this.chargePrice = chargePrice;
        }
        
    }
}
