/*
 * Holds one page of a list response: code and message, the page numbers p and max_p, and the items
 * in data, each with a title, time and id kept as strings. Nothing here checks that p stays within
 * max_p or that data is non-null.
 */
package com.bq4.sdk2.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class NoticeBean implements Serializable {

    private int code;
    private String message;
    private int p;
    private int max_p;
    /**
     * data is null until set and is returned by reference, so a caller adding to the list changes
     * this bean.
     */
    private ArrayList<Data> data;

    public int getCode() {
        return code;
    }

    public ArrayList<Data> getData() {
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

    public void setData(ArrayList<Data> data) {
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
     * time is kept as the given string and is not parsed here.
     */
    public static class Data implements Serializable {
        private String title;
        private String time;
        private String id;

        public String getId() {
            return id;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
