/*
 * Holds the outcome of one API call, filled through its setters and read by callers such as
 * RequestHelper.
 */
package com.valvato.miyan.module.others.req;

/**
 * 接口请求结果。success 表示 HTTP 请求是否成功；成功时 data 为服务器返回的 JSON 文本
 * {"code":..,"msg":..,"info":..}，失败时 errorCode / message 说明原因。
 */
public class ResponseBean {
    private boolean success;
    /**
     * Typed as Object; RequestHelper turns it into text with toString() and parses that text as a
     * JSON object.
     */
    private Object data;
    private String message;
    private String errorCode;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
