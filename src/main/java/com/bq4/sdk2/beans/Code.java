package com.bq4.sdk2.beans;

import java.io.Serializable;

/**
 * An answer whose data is one text.
 */
public class Code implements Serializable {

    /**
     * The heartbeat treats code 100 here as the server having ended the session.
     */
    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
