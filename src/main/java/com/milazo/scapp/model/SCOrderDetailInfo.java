/*
 * Plain holder for one order's detail: purchase and payment codes, status, dates, points, money
 * totals and freight. It also carries the delivery address, the list of sku lines and the shipment
 * info. Unlike several of its parts it is not Parcelable, so it cannot be passed through a Parcel
 * itself. Every field is filled only through its setter.
 */
package com.milazo.scapp.model;

import java.util.List;

public class SCOrderDetailInfo extends BaseInfo {
    /**
     * These integer codes are stored as given; no mapping to names happens in this class.
     */
    private int buyWay;
    private int channel;
    private String createDate;
    private String id;
    /**
     * Points are a whole-number long, while the money fields below are doubles.
     */
    private long integral;
    private int paymentType;
    private double price;
    private int status;
    private double totalMoney;
    private String updateDate;
    private double freightCharge;
    private SCOrderDetailAddressInfo deliveryAddress;
    /**
     * Has no default, so it is null until setListSkuInfo is called; readers should check it before
     * iterating.
     */
    private List<SCOrderDetailSkuInfo> listSkuInfo;
    /**
     * Also null until set, since no default is assigned.
     */
    private SCOrderDetailExpressInfo express;

    public SCOrderDetailInfo() {
    }

    public int getBuyWay() {
        return buyWay;
    }

    public int getChannel() {
        return channel;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getId() {
        return id;
    }

    public long getIntegral() {
        return integral;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public double getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public double getFreightCharge() {
        return freightCharge;
    }

    public SCOrderDetailAddressInfo getDeliveryAddress() {
        return deliveryAddress;
    }

    public List<SCOrderDetailSkuInfo> getListSkuInfo() {
        return listSkuInfo;
    }

    public SCOrderDetailExpressInfo getExpress() {
        return express;
    }

    public void setBuyWay(int buyWay) {
        this.buyWay = buyWay;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntegral(long integral) {
        this.integral = integral;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setFreightCharge(double freightCharge) {
        this.freightCharge = freightCharge;
    }

    public void setDeliveryAddress(SCOrderDetailAddressInfo deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public void setListSkuInfo(List<SCOrderDetailSkuInfo> listSkuInfo) {
        this.listSkuInfo = listSkuInfo;
    }

    public void setExpress(SCOrderDetailExpressInfo express) {
        this.express = express;
    }
}
