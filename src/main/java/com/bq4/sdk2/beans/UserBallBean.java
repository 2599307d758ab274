/*
 * Plain serializable holder for the floating user page: five lists of Nav entries, a title string
 * and a nested User record, filled and read only through getters and setters with no logic between
 * them. Fields stay null (false and 0 for the primitives in User) until a setter runs, so readers
 * must check for null. Nothing is copied on get or set, so any list passed in or out stays shared
 * with the bean.
 */
package com.bq4.sdk2.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description:  用户中心浮动页
 */
public class UserBallBean implements java.io.Serializable {
    /**
     * The nav lists are serialized with the bean, so Java serialization of a non-empty list
     * succeeds only if its Nav elements are Serializable too.
     */
    private ArrayList<Nav> nav_5;
    private ArrayList<Nav> nav_4;
    private ArrayList<Nav> nav_3;
    /**
     * Accessed through getNav_title and setNav_title, so JavaBeans introspection sees a property
     * named nav_title, while field-based mapping sees nav_5_title.
     */
    private String nav_5_title;

    /**
     * Stays null until setUser is called; toString then prints user=null.
     */
    private User user;

    private ArrayList<Nav> nav_2;
    private ArrayList<Nav> nav_1;


    /**
     * Joins every field for logging; null members print as null, and lists print through
     * ArrayList.toString, which calls toString on each element.
     */
    @Override
    public String toString() {
        return "UserBallBean{" +
                "nav_5=" + nav_5 +
                ", nav_4=" + nav_4 +
                ", nav_3=" + nav_3 +
                ", nav_5_title='" + nav_5_title + '\'' +
                ", user=" + user +
                ", nav_2=" + nav_2 +
                ", nav_1=" + nav_1 +
                '}';
    }

    /**
     * Returns the stored list itself, so adding to or clearing the result changes this bean.
     */
    public ArrayList<Nav> getNav_1() {
        return nav_1;
    }

    public ArrayList<Nav> getNav_2() {
        return nav_2;
    }

    public ArrayList<Nav> getNav_3() {
        return nav_3;
    }

    public ArrayList<Nav> getNav_4() {
        return nav_4;
    }

    public ArrayList<Nav> getNav_5() {
        return nav_5;
    }

    public String getNav_title() {
        return nav_5_title;
    }

    public User getUser() {
        return user;
    }

    /**
     * Stores the caller's list reference without copying, so later changes by the caller show up
     * here.
     */
    public void setNav_1(ArrayList<Nav> nav_1) {
        this.nav_1 = nav_1;
    }

    public void setNav_2(ArrayList<Nav> nav_2) {
        this.nav_2 = nav_2;
    }

    public void setNav_3(ArrayList<Nav> nav_3) {
        this.nav_3 = nav_3;
    }

    public void setNav_4(ArrayList<Nav> nav_4) {
        this.nav_4 = nav_4;
    }

    public void setNav_5(ArrayList<Nav> nav_5) {
        this.nav_5 = nav_5;
    }

    /**
     * The parameter name differs from the field, but the value lands in nav_5_title, which
     * getNav_title reads.
     */
    public void setNav_title(String nav_title) {
        this.nav_5_title = nav_title;
    }

    public void setUser(User user) {
        this.user = user;
    }


    /**
     * Every field is a String, Boolean or primitive, so this record serializes along with the bean
     * with no further requirements.
     */
    public static class User implements Serializable {
        /**
         * Primitive, so it reads false (and vip reads 0) when never set, unlike the boxed Boolean
         * fields below.
         */
        private boolean is_huiyuan;
        private int vip;
        private String huiyuan_img;
        private String head;
        private String pet_name;
        /**
         * Boxed Boolean, as is coin_pay, so it can be null; unboxing the getter result into a
         * boolean then throws NullPointerException.
         */
        private Boolean bind_pay;
        private String bind;
        private String bind_name;
        private String coin_name;
        private String phone;
        private Boolean coin_pay;
        private String user_name;
        private String shiwan;
        private String idcard_verify;
        private String coin;
        private String bind_url;

        /**
         * String fields are wrapped in single quotes and the others are not; for example a null
         * phone prints phone='null' while a null bind_pay prints bind_pay=null.
         */
        @Override
        public String toString() {
            return "User{" +
                    "is_huiyuan=" + is_huiyuan +
                    ", vip=" + vip +
                    ", huiyuan_img='" + huiyuan_img + '\'' +
                    ", head='" + head + '\'' +
                    ", pet_name='" + pet_name + '\'' +
                    ", bind_pay=" + bind_pay +
                    ", bind='" + bind + '\'' +
                    ", bind_name='" + bind_name + '\'' +
                    ", coin_name='" + coin_name + '\'' +
                    ", phone='" + phone + '\'' +
                    ", coin_pay=" + coin_pay +
                    ", user_name='" + user_name + '\'' +
                    ", shiwan='" + shiwan + '\'' +
                    ", idcard_verify='" + idcard_verify + '\'' +
                    ", coin='" + coin + '\'' +
                    ", bind_url='" + bind_url + '\'' +
                    '}';
        }

        public String getBind() {
            return bind;
        }

        public String getBind_name() {
            return bind_name;
        }

        public Boolean getBind_pay() {
            return bind_pay;
        }

        public String getBind_url() {
            return bind_url;
        }

        public String getCoin() {
            return coin;
        }

        public String getCoin_name() {
            return coin_name;
        }

        public Boolean getCoin_pay() {
            return coin_pay;
        }

        public String getHead() {
            return head;
        }

        public String getHuiyuan_img() {
            return huiyuan_img;
        }

        public String getIdcard_verify() {
            return idcard_verify;
        }

        public String getPet_name() {
            return pet_name;
        }

        public String getPhone() {
            return phone;
        }

        public String getShiwan() {
            return shiwan;
        }

        public String getUser_name() {
            return user_name;
        }

        public int getVip() {
            return vip;
        }

        public boolean isIs_huiyuan() {
            return is_huiyuan;
        }

        public void setBind(String bind) {
            this.bind = bind;
        }

        public void setBind_name(String bind_name) {
            this.bind_name = bind_name;
        }

        public void setBind_pay(Boolean bind_pay) {
            this.bind_pay = bind_pay;
        }

        public void setBind_url(String bind_url) {
            this.bind_url = bind_url;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public void setCoin_name(String coin_name) {
            this.coin_name = coin_name;
        }

        public void setCoin_pay(Boolean coin_pay) {
            this.coin_pay = coin_pay;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public void setHuiyuan_img(String huiyuan_img) {
            this.huiyuan_img = huiyuan_img;
        }

        public void setIdcard_verify(String idcard_verify) {
            this.idcard_verify = idcard_verify;
        }

        public void setIs_huiyuan(boolean is_huiyuan) {
            this.is_huiyuan = is_huiyuan;
        }

        public void setPet_name(String pet_name) {
            this.pet_name = pet_name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setShiwan(String shiwan) {
            this.shiwan = shiwan;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }
    }
}
