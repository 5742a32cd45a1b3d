/*
 * Typed form of the create-order reply: the base response fields plus a data object holding a
 * code, a message and the new order's id.
 */
package com.alrilio.txboss.billing.json;

import com.alrilio.txboss.json.JSONResponseBase;

public class JSONGenerateChargeOrderResponse extends JSONResponseBase {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        private int code;
        private String message;
        /**
         * orderId is an int, so a missing key reads as 0; it is the same int type that
         * JSONGetOrderInfoRequest.Builder.setOrderId takes.
         */
        private int orderId;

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

        public int getOrderId() {
            return orderId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }
    }
}
