package com.bq4.sdk2.beans;

/**
 * data is a single opaque string; parsing it is left to whoever reads it.
 */
public class Sdk2Bq4 {
    public String packageName;
    public String action;
    public String data;
}
