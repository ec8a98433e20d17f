/*
 * Holds a list of SCOrderListInfo under result. It starts empty, so getResult stays non-null
 * unless setResult is given null.
 */
package com.milazo.scapp.model;

import java.util.ArrayList;

/**
 * 订单列表实体类
 */

public class BusinessOrderList {

    private ArrayList<SCOrderListInfo> result = new ArrayList<>();

    public ArrayList<SCOrderListInfo> getResult() {
        return result;
    }

    public void setResult(ArrayList<SCOrderListInfo> result) {
        this.result = result;
    }
}
