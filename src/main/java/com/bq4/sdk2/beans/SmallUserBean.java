/*
 * Holds a response with a public Integer code, a message and Data of uid, name, age, idcard and
 * idcard_verify, all public with no accessors.
 */
package com.bq4.sdk2.beans;

import java.io.Serializable;

public class SmallUserBean implements Serializable {

    public Integer code;
    public Data data;
    public String message;

    public static class Data implements Serializable {
        public String uid;
        public String name;
        public Integer age;
        public String idcard;
        public String idcard_verify;

        @Override
        public String toString() {
            // Verification prints true only when idcard_verify equals the string "1"; calling
            // equals on the literal keeps a null idcard_verify from throwing, and null prints as
            // false.
            return "小号信息{" +
                    "平台用户ID='" + uid + '\'' +
                    ", 真实姓名='" + name + '\'' +
                    ", 年龄=" + age +
                    ", 身份证号='" + idcard + '\'' +
                    ", 身份已验证='" + "1".equals(idcard_verify) + '\'' +
                    '}';
        }
    }
}
