/*
 * Typed form of the order lookup reply: the base response fields plus a data object holding its
 * own code and message and a list of OrderInfo records.
 */
package com.alrilio.txboss.billing.json;

import com.alrilio.txboss.billing.entity.OrderInfo;
import com.alrilio.txboss.json.JSONResponseBase;

import java.util.List;

/**
 * 获取订单信息响应json
 */
public class JSONGetOrderInfoResponse extends JSONResponseBase {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data{
        private int code;
        private String message;
        /**
         * Declared as a list although the request names a single order id; it is null when the key
         * is absent and may hold zero or more entries.
         */
        private List<OrderInfo> orderInfo;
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
        public List<OrderInfo> getOrderInfo() {
            return orderInfo;
        }
        public void setOrderInfo(List<OrderInfo> orderInfo) {
            this.orderInfo = orderInfo;
        }

        
        
    }

}
