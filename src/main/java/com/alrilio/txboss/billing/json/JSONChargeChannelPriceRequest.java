/*
 * Builds the JSON for a channel price query, command 3022 at V3.0; only txid, eid, token and the
 * timestamp set by toJSON vary between requests.
 */
package com.alrilio.txboss.billing.json;

import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.json.JSONRequestBase;

public class JSONChargeChannelPriceRequest extends JSONRequestBase {
    private Params params = new Params();

    /**
     * Params has no fields, so the query carries no filter of its own.
     */
    public class Params{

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
        private JSONChargeChannelPriceRequest request = new JSONChargeChannelPriceRequest();

        public Builder() {
            request.apiVersion = "V3.0";
            request.cmdid = 3022;
        }

        public Builder setTxid(int txid) {
            // These setters assign the base fields directly, where the other builders call
            // setTxid, setEid and setToken.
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

        public String toJSON() {
            request.timestamp = System.currentTimeMillis();
            return JSON.toJSONString(request);
        }
    }
}
