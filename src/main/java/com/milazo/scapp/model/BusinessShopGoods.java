/*
 * Carries a list of SCGoodsInfo, annotated with the key result and initialised to an empty list
 * rather than null.
 */
package com.milazo.scapp.model;

import com.peltelix.network.annotation.parse.ParseAnnotation;

import java.util.ArrayList;

public class BusinessShopGoods {
    @ParseAnnotation.ParseField(key = "result")
    private ArrayList<SCGoodsInfo> list = new ArrayList<>();

    public ArrayList<SCGoodsInfo> getList() {
        return list;
    }

    public void setList(ArrayList<SCGoodsInfo> list) {
        this.list = list;
    }
}
