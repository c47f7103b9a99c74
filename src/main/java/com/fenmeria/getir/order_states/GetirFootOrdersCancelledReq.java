package com.fenmeria.getir.order_states;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a cancel by the restaurant: the order's confirmation id, the chosen reason's id and the
 * note typed for reasons that need a description (null otherwise).
 */
public class GetirFootOrdersCancelledReq {
    @SerializedName("confirmationId")
    private final String confirmationId;

    @SerializedName("cancelReasonId")
    private final String cancelReasonId;

    @SerializedName("cancelNote")
    private final String cancelNote;

    public GetirFootOrdersCancelledReq(String confirmationId, String cancelReasonId, String cancelNote) {
        this.confirmationId = confirmationId;
        this.cancelReasonId = cancelReasonId;
        this.cancelNote = cancelNote;
    }

    public String getConfirmationId() {
        return confirmationId;
    }

    public String getCancelReasonId() {
        return cancelReasonId;
    }

    public String getCancelNote() {
        return cancelNote;
    }

    @Override
    public String toString() {
        return "GetirFootOrdersCancelledReq{" +
                "confirmationId='" + confirmationId + '\'' +
                ", cancelReasonId='" + cancelReasonId + '\'' +
                ", cancelNote='" + cancelNote + '\'' +
                '}';
    }
}
