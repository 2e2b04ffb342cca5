package com.jalnoren.bbmodule.plugin.babybusdata.po;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户基本信息：设备标识和一条BBBaseUnit(BBBaseManager.getBase填入，handleDiff读第0条)
 */
public class BBBase {

    private String dsn = "";

    /**
     * Starts empty, not null. Readers that take item 0 need at least one entry added first.
     */
    private List<BBBaseUnit> data = new ArrayList<BBBaseUnit>();

    public String getDsn() {
        return dsn;
    }

    public void setDsn(String dsn) {
        this.dsn = dsn;
    }

    public List<BBBaseUnit> getData() {
        return data;
    }

    /**
     * Replaces the list itself, so a null here removes the empty default.
     */
    public void setData(List<BBBaseUnit> data) {
        this.data = data;
    }

}
