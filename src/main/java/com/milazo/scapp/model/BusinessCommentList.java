/*
 * Holds one batch of SCComment entries under result, plus a totalCount. The two are set
 * separately, so totalCount need not equal result.size().
 */
package com.milazo.scapp.model;

import com.milazo.scapp.model.APIV2.SCComment;

import java.util.ArrayList;

/**
 * 交易评论实体类
 */

public class BusinessCommentList {

    private int totalCount;//评论总数

    private ArrayList<SCComment> result = new ArrayList<>();

    public ArrayList<SCComment> getResult() {
        return result;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setResult(ArrayList<SCComment> result) {
        this.result = result;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
