/*
 * A holder for one order row that a parser fills. Status maps a status code to its display name by
 * shared index.
 */
package com.milazo.scapp.model;

import java.util.ArrayList;

/**
 * One order of the order list: number, status code, points paid and its goods lines. orderStatus
 * is the readable status name, filled in by the list adapter from Status.
 */
public class SCOrderListInfo extends BaseInfo {
    private String id;
    private String orderNo;
    private int status;
    private String orderStatus;
    private long integral;
    private ArrayList<SCOrderListGoodsInfo> orderGoods = new ArrayList<>();

    /**
     * Order status codes and names. AppUtils.isExpressDelivered counts positions 4, 5, 6 and 9 as
     * finished orders that may be deleted.
     */
    public interface Status {
        /**
         * Each key equals its index, 0 to 9, so expressStatusValue[status] gives the name for any
         * code in that range; a code outside it has no entry.
         */
        int[] expressStatusKey = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        String[] expressStatusValue = new String[]{"待付款", "已付款", "待发货", "已发货", "已签收", "已完成", "已取消", "退款中", "退货中", "已关闭"};
    }

    public String getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getStatus() {
        return status;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    /**
     * The only setter; every other field stays as parsed.
     */
    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public long getIntegral() {
        return integral;
    }

    public ArrayList<SCOrderListGoodsInfo> getOrderGoods() {
        return orderGoods;
    }
}
