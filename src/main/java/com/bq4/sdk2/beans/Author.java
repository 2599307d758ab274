/*
 * Plain holder of public fields; android_log starts true, the rest null or 0.
 */
package com.bq4.sdk2.beans;

public class Author {

    public int code;
    public String url;
    public String pay;

    public Boolean android_log = true;
    public String app_android;

}
