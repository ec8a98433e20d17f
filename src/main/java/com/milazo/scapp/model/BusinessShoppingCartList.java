/*
 * Holds a page of SCShoppingCartInfo entries plus a separate totalCount; the list starts empty,
 * and totalCount is not derived from its size.
 */
package com.milazo.scapp.model;

import java.util.ArrayList;

public class BusinessShoppingCartList {

    private ArrayList<SCShoppingCartInfo> result = new ArrayList<>();
    private long totalCount;

    public ArrayList<SCShoppingCartInfo> getResult() {
        return result;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setResult(ArrayList<SCShoppingCartInfo> result) {
        this.result = result;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }
}
