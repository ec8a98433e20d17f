/*
 * A read-only holder for the recipient's name and phone and the address split into province, city,
 * area and street line. There are no setters, so a parser fills every field.
 */
package com.milazo.scapp.model;

/**
 * The delivery address as the order detail returns it (not the address book's SCAddressInfo).
 */
public class SCOrderDetailAddressInfo extends BaseInfo {
    private String id;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String area;
    private String address;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }
}
