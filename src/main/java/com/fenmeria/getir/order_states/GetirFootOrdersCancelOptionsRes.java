package com.fenmeria.getir.order_states;

import com.google.gson.annotations.SerializedName;

/**
 * One cancel reason the platform offers for an order: its id, the text shown, and whether a
 * description must be typed with it.
 */
public class GetirFootOrdersCancelOptionsRes {
    @SerializedName("id")
    private String code;

    @SerializedName("message")
    private String message;

    @SerializedName("needDescription")
    private boolean needDescription;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isNeedDescription() {
        return needDescription;
    }

    @Override
    public String toString() {
        return "GetirFootOrdersCancelOptionsRes{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", needDescription=" + needDescription +
                '}';
    }
}
