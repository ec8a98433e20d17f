/*
 * Holds a list of SCAddressAllInfo under result. It starts empty, so getResult stays non-null
 * unless setResult is given null.
 */
package com.milazo.scapp.model;

import java.util.ArrayList;

/**
 * 城市地址
 */

public class BusinessAddressAll {

    private ArrayList<SCAddressAllInfo> result = new ArrayList<>();

    public ArrayList<SCAddressAllInfo> getResult() {
        return result;
    }

    public void setResult(ArrayList<SCAddressAllInfo> result) {
        this.result = result;
    }
}
