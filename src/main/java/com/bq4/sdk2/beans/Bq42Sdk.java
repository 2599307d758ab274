/*
 * Public holder for a package name, an action and four user strings, unchecked.
 */
package com.bq4.sdk2.beans;

public class Bq42Sdk {
    public String packageName;
    public String action;

    public String userName, nickName, uid, token;
}
