package com.bq4.sdk2.beans;

import java.io.Serializable;

/**
 * One notice; content is base64 of its HTML.
 */
public class NoticeInfoBean implements Serializable {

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
        private String title;
        /**
         * Kept as the server's text; nothing here parses it into a date or time.
         */
        private String time;
        private String content;

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }
    }
}
