/*
 * Holds juliang_appid, juliang_key and four more string values, each behind a getter and setter,
 * plus the public tishi and appname that callers read and write directly. Nothing here validates,
 * trims or defaults them, so every field starts null.
 */
package com.bq4.sdk2.beans;

import java.io.Serializable;

public class JuLiang implements Serializable {

    private String juliang_appid;
    private String juliang_key;
    private String baohuzhiyin;
    private String qingdan;
    private String yinsi;
    private String zhuce;
    public String tishi, appname;

    public String getBaohuzhiyin() {
        return baohuzhiyin;
    }

    public String getJuliang_appid() {
        return juliang_appid;
    }

    public String getJuliang_key() {
        return juliang_key;
    }

    public String getQingdan() {
        return qingdan;
    }

    public String getYinsi() {
        return yinsi;
    }

    public String getZhuce() {
        return zhuce;
    }

    public void setBaohuzhiyin(String baohuzhiyin) {
        this.baohuzhiyin = baohuzhiyin;
    }

    public void setJuliang_appid(String juliang_appid) {
        this.juliang_appid = juliang_appid;
    }

    public void setJuliang_key(String juliang_key) {
        this.juliang_key = juliang_key;
    }

    public void setQingdan(String qingdan) {
        this.qingdan = qingdan;
    }

    public void setYinsi(String yinsi) {
        this.yinsi = yinsi;
    }

    public void setZhuce(String zhuce) {
        this.zhuce = zhuce;
    }
}
