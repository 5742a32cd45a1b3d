/*
 * Builds the JSON for an order lookup, command 3020 at V3.0, with the order id as the only param.
 * Base fields are assigned directly, and toJSON adds the current timestamp before fastjson
 * serialization.
 */
package com.alrilio.txboss.billing.json;

import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.json.JSONRequestBase;

/**
 * 获取订单信息请求json
 */
public class JSONGetOrderInfoRequest extends JSONRequestBase {

    private Params params = new Params();
    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public class Params{
        /**
         * Defaults to 0 if setOrderId is never called, and the builder does not reject that value.
         */
        private int orderId;

        public int getOrderId() {
            return orderId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

    }
    /**
     * 创建器
     */
    public static class Builder {
        /**
         * The builder holds one request for its lifetime, so calling setOrderId again overwrites
         * the earlier id and does not start a new request.
         */
        private JSONGetOrderInfoRequest request = new JSONGetOrderInfoRequest();

        public Builder() {
            request.apiVersion = "V3.0";
            request.cmdid = 3020;
        }

        public Builder setTxid(int txid) {
            request.txid = txid;
            return this;
        }

        public Builder setEid(int eid) {
            request.eid = eid;
            return this;
        }

        public Builder setToken(String token) {
            request.token = token;
            return this;
        }

        public Builder setOrderId(int orderId) {
            request.params.setOrderId(orderId);
            return this;
        }

        public String toJSON() {
            request.timestamp = System.currentTimeMillis();
            return JSON.toJSONString(request);
        }
    }

}
