/*
 * Mutable record of one operation row. It holds its own id, two operation ids, a type code, a
 * state code and a timestamp, all public, and toString lists every field.
 */
package com.fenmeria.model;

import java.util.Date;

public class CloudRequest {
    public int id;

    public int opId1;
    public int opId2;
    public int operationType;
    public int operationState;
    /**
     * The constructor stores the caller's Date object itself, so later changes to that Date show
     * through this field.
     */
    public Date operationTime;

    public CloudRequest(int id, int opId1, int opId2, int operationType, int operationState, Date operationTime) {
        this.id = id;

        this.opId1 = opId1;
        this.opId2 = opId2;
        this.operationType = operationType;
        this.operationState = operationState;
        this.operationTime = operationTime;
    }

    @Override
    public String toString() {
        return "CloudRequest{" +
                "id=" + id +
                ", opId1=" + opId1 +
                ", opId2=" + opId2 +
                ", operationType=" + operationType +
                ", operationState=" + operationState +
                ", operationTime=" + operationTime +
                '}';
    }
}
