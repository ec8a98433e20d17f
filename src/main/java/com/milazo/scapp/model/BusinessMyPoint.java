/*
 * Holds a single SCMyPointInfo under result, which is null until set.
 */
package com.milazo.scapp.model;

/**
 * 个人的积分
 */

public class BusinessMyPoint {

    private SCMyPointInfo result;

    public SCMyPointInfo getResult() {
        return result;
    }

    public void setResult(SCMyPointInfo result) {
        this.result = result;
    }
}
