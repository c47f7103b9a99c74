/*
 * Carries one customer rating and comment for a restaurant: the three scores Speed, Serving and
 * Flavour as doubles, the Date it was made, the comment text and type, and customer details.
 * YemeksepetiCommentsAdapter reads CommentText, the three scores and Date for each row.
 */
package com.fenmeria.yemeksepeti.models;

import java.util.Date;

public class YS_RestaurantPointAndCommentsResult {
    public String PointId;
    public String TrackingNumber;
    /**
     * Must be non-null when YemeksepetiCommentsAdapter shows this result, because the adapter
     * passes it to Calendar.setTime and the date formatters.
     */
    public Date Date;
    public double Speed;
    public double Serving;
    public double Flavour;
    public String CustomerId;
    public String UserName;
    public String UserPhoneNumber;
    public String CommentId;
    public String CommentText;
    public int CommentType;
    public String CommentTypeName;
    public String CommentStatus;

    @Override
    public String toString() {
        return "YS_RestaurantPointAndCommentsResult{" +
                "PointId='" + PointId + '\'' +
                ", TrackingNumber='" + TrackingNumber + '\'' +
                ", Date=" + Date +
                ", Speed=" + Speed +
                ", Serving=" + Serving +
                ", Flavour=" + Flavour +
                ", CustomerId='" + CustomerId + '\'' +
                ", UserName='" + UserName + '\'' +
                ", UserPhoneNumber='" + UserPhoneNumber + '\'' +
                ", CommentId='" + CommentId + '\'' +
                ", CommentText='" + CommentText + '\'' +
                ", CommentType=" + CommentType +
                ", CommentTypeName='" + CommentTypeName + '\'' +
                ", CommentStatus='" + CommentStatus + '\'' +
                '}';
    }
}
