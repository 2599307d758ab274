package com.bq4.sdk2.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The coin top-up config: preset amounts and pay ways.
 */
public class PayConfigBean implements Serializable {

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
         * Each string is one preset amount. The field is null if the answer omits it, since no
         * default list is made.
         */
        private ArrayList<String> goods;
        private ArrayList<PayMent> payment;

        public ArrayList<String> getGoods() {
            return goods;
        }

        public ArrayList<PayMent> getPayment() {
            return payment;
        }

        /**
         * type is sent back with the order; select is the local choice.
         */
        public static class PayMent implements Serializable {
            private String name;
            private String icon;
            /**
             * Has no setter, so it stays as received and goes back unchanged with the order.
             */
            private String type;
            private boolean select;

            public String getIcon() {
                return icon;
            }

            public String getName() {
                return name;
            }

            public boolean getSelect() {
                return select;
            }

            public String getType() {
                return type;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
