/*
 * Common fields of a response payload: an optional nested error, the API version, the command id
 * and a timestamp. There are getters and setters only. error stays null until setError is called,
 * so callers must check it before reading its code or message.
 */
package com.alrilio.txboss.json;

public class JSONResponseBase {
    /**
     * Null means no error has been set on this response.
     */
    protected Error error;

    public Error getError() {
        return error;
    }

    public void setError(Error err) {
        error = err;
    }

    protected String apiVersion;
    protected int cmdid;
    /**
     * Same long type as the request header's timestamp.
     */
    protected long timestamp;

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public int getCmdid() {
        return cmdid;
    }

    public void setCmdid(int cmdid) {
        this.cmdid = cmdid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Non-static inner class, so every Error instance is bound to an enclosing JSONResponseBase
     * and cannot be created without one.
     */
    public class Error{

        private int code;

        private String message;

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
    }
}
