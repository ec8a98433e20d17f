/*
 * Holds a list of SCAddressInfo. The annotation maps the parsed key result onto the field named
 * list, and the list starts empty.
 */
package com.milazo.scapp.model;

import com.peltelix.network.annotation.parse.ParseAnnotation;

import java.util.ArrayList;

/**
 * 交易的地址信息
 */

public class BusinessAddressList {

    @ParseAnnotation.ParseField(key = "result")
    private ArrayList<SCAddressInfo> list = new ArrayList<>();

    public ArrayList<SCAddressInfo> getList() {
        return list;
    }

    public void setList(ArrayList<SCAddressInfo> list) {
        this.list = list;
    }
}
