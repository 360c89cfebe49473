/*
 * Groups three entries of the same SmsFirstItemInfo type under the keys system, weidian and
 * jinhuo. It only holds them through plain accessors, and each entry stays null until it is set or
 * filled from data that has that key.
 */
package com.valvato.miyan.module.myself.bean;

import java.io.Serializable;

public class SmsFirstInfo implements Serializable {

    private SmsFirstItemInfo system;
    private SmsFirstItemInfo weidian;
    private SmsFirstItemInfo jinhuo;

    public SmsFirstItemInfo getSystem() {
        return system;
    }

    public void setSystem(SmsFirstItemInfo system) {
        this.system = system;
    }

    public SmsFirstItemInfo getWeidian() {
        return weidian;
    }

    public void setWeidian(SmsFirstItemInfo weidian) {
        this.weidian = weidian;
    }

    public SmsFirstItemInfo getJinhuo() {
        return jinhuo;
    }

    public void setJinhuo(SmsFirstItemInfo jinhuo) {
        this.jinhuo = jinhuo;
    }
}
