/*
 * Wraps a list of login records, one BBLoginUnit per entry, behind a plain getter and setter.
 */
package com.jalnoren.bbmodule.plugin.babybusdata.po;

import java.util.List;

public class BBLogin {

    /**
     * 登录信息列表
     */
    private List<BBLoginUnit> data;

    public List<BBLoginUnit> getData() {
        return data;
    }

    public void setData(List<BBLoginUnit> data) {
        this.data = data;
    }

}
