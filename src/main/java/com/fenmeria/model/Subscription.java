package com.fenmeria.model;

import java.io.Serializable;

/** A subscription value shown by name. */
public class Subscription implements Serializable {

    public String name;
    public String value;

    public Subscription() {
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getValue() { return value; }

    public void setValue(String value) { this.value = value; }
}
