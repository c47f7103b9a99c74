/*
 * Describes one restaurant by catalog, category and display name, with ServiceTime as an int and
 * the three scores Speed, Serving and Flavour as doubles. toString leaves out the Points string.
 */
package com.fenmeria.yemeksepeti.models;

public class YS_Restaurants {

    public String CatalogName;
    public String CategoryName;
    public String DisplayName;
    public int    ServiceTime;
    public double Speed;
    public double Serving;
    public double Flavour;
    public String Points;



    @Override
    public String toString() {
        return "YSRestaurants{" +
                "CatalogName='" + CatalogName + '\'' +
                ", CategoryName='" + CategoryName + '\'' +
                ", DisplayName='" + DisplayName + '\'' +
                ", ServiceTime=" + ServiceTime +
                ", Speed=" + Speed +
                ", Serving=" + Serving +
                ", Flavour=" + Flavour +
                '}';
    }
}
