package com.bq4.sdk2.beans;

import java.io.Serializable;

/**
 * One preset amount of the coin top-up grid.
 */
public class Goods implements Serializable {

    /**
     * Holds one entry of the config's goods list by name, plus the grid's own selection flag.
     */
    private String name;
    private boolean select;

    public String getName() {
        return name;
    }

    public boolean getSelect() {
        return select;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
