package com.milazo.scapp.model;

import java.util.ArrayList;

/**
 * 交易评论实体类
 */

public class BusinessCommentList {

    /**
     * Total count may differ from the number of comments in result.
     */
    private int totalCount;//评论总数

    private ArrayList<ResultComment> result = new ArrayList<>();

    public ArrayList<ResultComment> getResult() {
        return result;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setResult(ArrayList<ResultComment> result) {
        this.result = result;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
