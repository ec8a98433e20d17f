/*
 * Wraps a list of SCPointInfo under the name result, which starts empty rather than null.
 */
package com.milazo.scapp.model;

import java.util.ArrayList;

public class BusinessPointList {
    private ArrayList<SCPointInfo> result = new ArrayList<>();

    public ArrayList<SCPointInfo> getResult() {
        return result;
    }

    public void setResult(ArrayList<SCPointInfo> result) {
        this.result = result;
    }
}
