/*
 * A read-only holder for one spec type and its properties. The property list is created empty, so
 * a freshly built object can be looped over without a null check. There are no setters, so values
 * arrive by reflective parsing.
 */
package com.milazo.scapp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One spec type of a goods item (e.g. colour) with all its properties, from /goods/getType/{id}.
 * id is the type id that SCGoodsSKUTypeInfo.typeId names, type the type code it compares with
 * SCGoodsSKUTypeInfo.type.
 */
public class SCGoodsSkuAllInfo extends BaseInfo {
    private String id;
    private String typeName;
    private Integer type;
    private List<SCGoodsSkuAllPropertyInfo> propertyList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getTypeName() {
        return typeName;
    }

    public Integer getType() {
        return type;
    }

    public List<SCGoodsSkuAllPropertyInfo> getPropertyList() {
        return propertyList;
    }
}
