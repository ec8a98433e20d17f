/*
 * Carries a list of SCShopBannerInfo; the annotations tie the class to the key businessobj and the
 * list to the key result.
 */
package com.milazo.scapp.model;

import com.peltelix.network.annotation.parse.ParseAnnotation;

import java.util.ArrayList;

@ParseAnnotation.ParseRootKey(key = "businessobj")
public class BusinessShopBanner {
    @ParseAnnotation.ParseField(key = "result")
    private ArrayList<SCShopBannerInfo> list = new ArrayList<>();

    public ArrayList<SCShopBannerInfo> getList() {
        return list;
    }

    public void setList(ArrayList<SCShopBannerInfo> list) {
        this.list = list;
    }
}
