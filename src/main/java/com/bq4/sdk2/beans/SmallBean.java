/*
 * Holds a response whose Data carries face, pet_name, three public fields and a list of Small_list
 * entries, each with a token, uid, user_name, appid, an is_login int and a select flag. select is
 * the only field in the file given a start value (false), so a new entry reads as unselected while
 * its strings are null and is_login is 0. code is an Integer, so it stays null rather than 0 when
 * never set, and comparing it with == to an int unboxes and throws.
 */
package com.bq4.sdk2.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class SmallBean implements Serializable {

    private Integer code;
    private String message;
    private Data data;

    public Integer getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class Data implements Serializable {
        private String face;
        private String pet_name;
        private ArrayList<Small_list> small_list;
        /**
         * These three are public with no accessors; is_huiyuan defaults to false and vip to 0.
         */
        public boolean is_huiyuan;
        public String huiyuan_img;
        public int vip;

        public String getFace() {
            return face;
        }

        public String getPet_name() {
            return pet_name;
        }

        public ArrayList<Small_list> getSmall_list() {
            return small_list;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public void setPet_name(String pet_name) {
            this.pet_name = pet_name;
        }

        public void setSmall_list(ArrayList<Small_list> small_list) {
            this.small_list = small_list;
        }


        /**
         * select is a boxed Boolean: setSelect(null) is accepted, and unboxing getSelect()
         * afterwards throws NullPointerException.
         */
        public static class Small_list implements Serializable {
            private String token;
            private String uid;
            private String user_name;
            private String appid;
            /**
             * is_login is a plain int with no check on its range.
             */
            private int is_login;
            private Boolean select = false;

            public String getAppid() {
                return appid;
            }

            public int getIs_login() {
                return is_login;
            }

            public Boolean getSelect() {
                return select;
            }

            public String getToken() {
                return token;
            }

            public String getUid() {
                return uid;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public void setIs_login(int is_login) {
                this.is_login = is_login;
            }

            public void setSelect(Boolean select) {
                this.select = select;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }
        }
    }
}
