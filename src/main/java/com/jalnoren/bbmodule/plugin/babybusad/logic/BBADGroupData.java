package com.jalnoren.bbmodule.plugin.babybusad.logic;

import java.util.ArrayList;

/**
 * 一种类型的广告，没有时data为null
 */
public class BBADGroupData {

    /**
     * null means no ads of this type.
     */
    private ArrayList<BBADUnitData> data;

    public ArrayList<BBADUnitData> getData() {
        return data;
    }

    public void setData(ArrayList<BBADUnitData> data) {
        this.data = data;
    }
}
