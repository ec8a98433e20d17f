/*
 * Holds one page of SCNews entries along with pageNo and pageSize. The annotations tell the parser
 * to start from the businessobj root and map its result key onto news.
 */
package com.milazo.scapp.model;

import com.peltelix.network.annotation.parse.ParseAnnotation;

import java.util.ArrayList;

/**
 * 通知实体对象
 */
@ParseAnnotation.ParseRootKey(key = "businessobj")
public class BusinessNews  {

    private int pageNo;//当前页

    private int pageSize;//当前页条目

    /**
     * The field name news differs from the parsed key result, so the annotation supplies the
     * mapping. It starts empty, so getNews stays non-null unless setNews is given null.
     */
    @ParseAnnotation.ParseField(key = "result")
    private ArrayList<SCNews> news = new ArrayList<>();//消息列表


    public ArrayList<SCNews> getNews() {
        return news;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setNews(ArrayList<SCNews> news) {
        this.news = news;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
