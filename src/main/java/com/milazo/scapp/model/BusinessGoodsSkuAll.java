/*
 * Holds a list of SCGoodsSkuAllInfo under result. It starts empty, so getResult stays non-null
 * unless setResult is given null.
 */
package com.milazo.scapp.model;

import java.util.ArrayList;

/**
 * SKU数据
 */

public class BusinessGoodsSkuAll {

    private ArrayList<SCGoodsSkuAllInfo> result = new ArrayList<>();

    public ArrayList<SCGoodsSkuAllInfo> getResult() {
        return result;
    }

    public void setResult(ArrayList<SCGoodsSkuAllInfo> result) {
        this.result = result;
    }
}
