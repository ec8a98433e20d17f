/*
 * Plain data holder for one address record. It holds string ids, a division code, several forms of
 * the name, a numeric level and coordinates. Every field has only a plain getter and setter with
 * no checks, so whatever a parser or caller puts in is returned unchanged.
 */
package com.lljjcoder.bean;

public class SCAddressAllInfo {

    /**
     * Every String field stays null until its setter is called; only level has a non-null default,
     * which is 0.
     */
    private String abbreviate;
    private String divisionCode;
    private String id;
    private String initial;
    /**
     * lat and lng are kept as Strings, not numbers, so any numeric use needs parsing by the
     * reader.
     */
    private String lat;
    /**
     * level is the only int field, so an unset level cannot be told apart from a real level 0.
     */
    private int level;
    private String lng;
    private String name;
    private String parentId;
    private String shortName;
    private String spelling;

    public String getAbbreviate() {
        return abbreviate;
    }

    public String getDivisionCode() {
        return divisionCode;
    }

    public String getId() {
        return id;
    }

    public String getInitial() {
        return initial;
    }

    public String getLat() {
        return lat;
    }

    public int getLevel() {
        return level;
    }

    public String getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public String getShortName() {
        return shortName;
    }

    public String getSpelling() {
        return spelling;
    }

    public void setAbbreviate(String abbreviate) {
        this.abbreviate = abbreviate;
    }

    public void setDivisionCode(String divisionCode) {
        this.divisionCode = divisionCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setSpelling(String spelling) {
        this.spelling = spelling;
    }
}
