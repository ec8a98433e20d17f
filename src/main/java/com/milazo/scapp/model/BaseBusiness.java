/*
 * A two-field holder with getters only; without setters its fields can be set only from outside by
 * reflection, as a JSON bean parser does.
 */
package com.milazo.scapp.model;

/**
 * 业务数据外层包装: {"result": ...} 或 {"list": ...}，两者都以 JSON 文本保存，由调用方再解析。
 */
public class BaseBusiness {

    private String result;
    private String list;

    public String getResult() {
        return result;
    }

    public String getList() {
        return list;
    }
}
