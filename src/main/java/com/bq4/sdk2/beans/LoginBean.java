package com.bq4.sdk2.beans;

import java.io.Serializable;

/**
 * Answer of the login and register requests.
 */
public class LoginBean implements Serializable {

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

    /**
     * idcard_verify is 1 for an account with real-name data; register marks a new account.
     */
    public static class Data implements Serializable {
        /**
         * Kept as AppConstants.channelTag after login and sent as the token of most NetApi
         * requests.
         */
        private String sdk_token;
        private int idcard_verify;
        /**
         * The only public field, read directly with no getter.
         */
        public boolean register;

        public String getSdk_token() {
            return sdk_token;
        }

        public int getIdcard_verify() {
            return idcard_verify;
        }
    }
}
