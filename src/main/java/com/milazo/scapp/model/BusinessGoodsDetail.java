/*
 * Bean for one goods item: a name, text fields and image fields, a single related object and a
 * list of SKU entries. There are only plain getters and setters with no checks. Every String field
 * and the map field start null, while skus starts as an empty list.
 */
package com.milazo.scapp.model;

import java.util.ArrayList;

/**
 * 商品详情
 */

public class BusinessGoodsDetail {

    private String description;

    /**
     * detailImages and listImage are each held as a single String, not as a list.
     */
    private String detailImages;

    private String id;

    private String introduce;

    private String listImage;

    /**
     * Despite its name, map holds one SCShoppingCartDownlineInfo object, not a java.util.Map.
     */
    private SCShoppingCartDownlineInfo map;

    private String name;

    /**
     * This starts empty, so getSkus returns a usable list unless setSkus is given null.
     */
    private ArrayList<SCGoodsSKUInfo> skus = new ArrayList<>();

    public String getDescription() {
        return description;
    }

    public String getDetailImages() {
        return detailImages;
    }

    public String getId() {
        return id;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getListImage() {
        return listImage;
    }

    public SCShoppingCartDownlineInfo getMap() {
        return map;
    }

    public String getName() {
        return name;
    }

    public ArrayList<SCGoodsSKUInfo> getSkus() {
        return skus;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetailImages(String detailImages) {
        this.detailImages = detailImages;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setListImage(String listImage) {
        this.listImage = listImage;
    }

    public void setMap(SCShoppingCartDownlineInfo map) {
        this.map = map;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSkus(ArrayList<SCGoodsSKUInfo> skus) {
        this.skus = skus;
    }
}
