package com.bq4.sdk2.beans;

import java.io.Serializable;

/**
 * The account's real-name info and the texts of the verify screen; edit allows changing it.
 */
public class VerifyInfoBean implements Serializable {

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
         * text, text1 and text2 are the screen's texts as the server sends them.
         */
        private String text;
        private String text1;
        private String text2;
        private String name;
        private String idcard;
        /**
         * Boxed Boolean, so it is null when the answer omits it, and unboxing it then, as in an if
         * test, throws.
         */
        private Boolean edit;

        public Boolean getEdit() {
            return edit;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getName() {
            return name;
        }

        public String getText() {
            return text;
        }

        public String getText1() {
            return text1;
        }

        public String getText2() {
            return text2;
        }
    }
}
