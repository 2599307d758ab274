/*
 * Holds one page of order records: a code and message, the page numbers p and max_p, and a list of
 * Order entries. Every Order field is a string, money and status included, so sorting, summing or
 * comparing them needs parsing by the caller. Nothing here checks that p stays within max_p.
 */
package com.bq4.sdk2.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class PayRecordBean  implements Serializable {

    private int code;
    private String message;
    private int p;
    private int max_p;
    /**
     * data is null until set and is stored and returned by reference, not copied, so edits to the
     * returned list change this bean.
     */
    private ArrayList<Order> data;

    public int getCode() {
        return code;
    }

    public ArrayList<Order> getData() {
        return data;
    }

    public int getMax_p() {
        return max_p;
    }

    public String getMessage() {
        return message;
    }

    public int getP() {
        return p;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ArrayList<Order> data) {
        this.data = data;
    }

    public void setMax_p(int max_p) {
        this.max_p = max_p;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setP(int p) {
        this.p = p;
    }

    /**
     * status and payment are free strings; no value is checked against a fixed set here.
     */
    public static class Order implements Serializable {
        private String order_time;
        private String status;
        /**
         * Kept as text, so it keeps whatever formatting it was given, e.g. "6.00" rather than 6.0.
         */
        private String money;
        private String payment;
        private String icon;
        private String oid;

        public String getIcon() {
            return icon;
        }

        public String getMoney() {
            return money;
        }

        public String getOid() {
            return oid;
        }

        public String getOrder_time() {
            return order_time;
        }

        public String getPayment() {
            return payment;
        }

        public String getStatus() {
            return status;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public void setOrder_time(String order_time) {
            this.order_time = order_time;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
