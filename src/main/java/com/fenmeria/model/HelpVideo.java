package com.fenmeria.model;

import java.io.Serializable;

/** A help video listed on the cash register's help screen: its id and title. */
public class HelpVideo implements Serializable {

    public long id;
    public String title;

    public HelpVideo() {
    }
}
