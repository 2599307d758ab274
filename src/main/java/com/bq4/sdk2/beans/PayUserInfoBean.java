package com.bq4.sdk2.beans;

import java.io.Serializable;

/**
 * The wallet of the current sub-account.
 */
public class PayUserInfoBean implements Serializable {

    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public static class Data implements Serializable {
        /**
         * Balance kept as a string, so any arithmetic needs parsing first.
         */
        public String coin;
        public String bind;
    }
}
