/*
 * Holds five string values for a payment, extinfo, charid, orderid, money and server, each behind
 * a getter and setter with no checks. money is text, so a value such as "6.00" stays as written,
 * with no rounding or range check here; any arithmetic needs parsing by the caller.
 */
package com.bq4.sdk2.beans;

import java.io.Serializable;

public class PayInfo implements Serializable {

    private String extinfo;
    private String charid;
    private String orderid;
    private String money;
    private String server; /*服务器名称*/

    public String getCharid() {
        return charid;
    }

    public String getExtinfo() {
        return extinfo;
    }

    public String getMoney() {
        return money;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getServer() {
        return server;
    }

    public void setCharid(String charid) {
        this.charid = charid;
    }

    public void setExtinfo(String extinfo) {
        this.extinfo = extinfo;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setServer(String server) {
        this.server = server;
    }
}
