/*
 * Stores money as a float while setMoney takes an int, so setMoney(6) reads back as 6.0.
 */
package com.bq4.sdk2.beans;

public class PayJuBean {
    private float money;

    public float getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
