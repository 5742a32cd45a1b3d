/*
 * Builds the JSON text for a query of charge and consumption records, command 3005 at API version
 * V3.0. A Builder owns a single request instance and writes into it the base txid, eid and token
 * and the params filter (operateType, start and end time). toJSON then stamps the current time and
 * serializes the whole object with fastjson. Because the builder keeps the same instance, setters
 * called after toJSON change what the next toJSON produces.
 */
package com.alrilio.txboss.billing.json;

import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.json.JSONRequestBase;

public class JSONChargeAndConsumeRecordsRequest extends JSONRequestBase {

    /**
     * params is created eagerly so the Builder setters can write into it without a null check;
     * after setParams(null) those setters would throw NullPointerException.
     */
    private Params params = new Params();
    
    public Params getParams() {
        return params;
    }
    public void setParams(Params params) {
        this.params = params;
    }
    /**
     * Params is a non-static inner class, so each instance is tied to an enclosing request.
     */
    public class Params {
        private int operateType;
        private String searchStartTime;
        private String searchEndTime;
        public int getOperateType() {
            return operateType;
        }
        public void setOperateType(int operateType) {
            this.operateType = operateType;
        }
        public String getSearchStartTime() {
            return searchStartTime;
        }
        public void setSearchStartTime(String searchStartTime) {
            this.searchStartTime = searchStartTime;
        }
        public String getSearchEndTime() {
            return searchEndTime;
        }
        public void setSearchEndTime(String searchEndTime) {
            this.searchEndTime = searchEndTime;
        }

    }

    public static class Builder {
        private JSONChargeAndConsumeRecordsRequest request = new JSONChargeAndConsumeRecordsRequest();

        public Builder() {
            request.apiVersion = "V3.0";
            request.cmdid = 3005;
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

        public Builder setOperateType(int type) {
            request.params.setOperateType(type);
            return this;
        }

        public Builder setStartTime(String startTime) {
            request.params.setSearchStartTime(startTime);
            return this;
        }

        public Builder setEndTime(String endTime) {
            request.params.setSearchEndTime(endTime);
            return this;
        }

        public String toJSON() {
            // The timestamp is set here and not in the constructor, so it reflects serialization
            // time, and each call restamps it.
            request.timestamp = System.currentTimeMillis();
            return JSON.toJSONString(request);
        }
    }
    

}
