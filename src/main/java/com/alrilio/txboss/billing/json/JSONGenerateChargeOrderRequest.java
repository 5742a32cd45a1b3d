/*
 * Builds the JSON that asks for a new charge order, command 3008 at V3.0. Builder writes the
 * caller's txid, eid and token into the base fields, and the app key, money amount and charge
 * channel id into params. toJSON then stamps the current time and serializes with fastjson. The
 * builder requires no field, so any setter left uncalled leaves its field at 0 or null.
 */
package com.alrilio.txboss.billing.json;

import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.json.JSONRequestBase;

public class JSONGenerateChargeOrderRequest extends JSONRequestBase {
    private Params params = new Params();

    public class Params{
        private String appKey;
        /**
         * money is an int with no unit or range check, so the value is sent exactly as the caller
         * passes it, including 0 or a negative number.
         */
        private int money;
        private int chargeChannelId;
        public String getAppKey() {
            return appKey;
        }
        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }
        public int getMoney() {
            return money;
        }
        public void setMoney(int money) {
            this.money = money;
        }
        public int getChargeChannelId() {
            return chargeChannelId;
        }
        public void setChargeChannelId(int chargeChannelId) {
            this.chargeChannelId = chargeChannelId;
        }

    }
    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    /**
     * 创建器
     */
    public static class Builder {
        private JSONGenerateChargeOrderRequest request = new JSONGenerateChargeOrderRequest();

        public Builder() {
            request.apiVersion = "V3.0";
            request.cmdid = 3008;
        }

        public Builder setTxid(int txid) {
            request.setTxid(txid);
            return this;
        }

        public Builder setEid(int eid) {
            request.setEid(eid);
            return this;
        }

        public Builder setToken(String token) {
            request.setToken(token);
            return this;
        }

        public Builder setAppKey(String appKey) {
            request.params.setAppKey(appKey);
            return this;
        }

        public Builder setMoney(int money) {
            request.params.setMoney(money);
            return this;
        }

        public Builder setChargeChannelId(int chargeChannelId) {
            request.params.setChargeChannelId(chargeChannelId);
            return this;
        }

        /**
         * Reuses the same request on each call, so a second toJSON reflects any setters called in
         * between, plus a fresh timestamp.
         */
        public String toJSON() {
            request.timestamp = System.currentTimeMillis();
            return JSON.toJSONString(request);
        }
    }
}
