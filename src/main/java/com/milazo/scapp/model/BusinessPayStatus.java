/*
 * Holds one payment record (id, integral and point amounts, price, order number, payment type and
 * status) and carries it between Android components in a Parcel. Parcel data carries no field
 * names, so writeToParcel and the Parcel constructor must use the same field order. PaymentType
 * pairs display labels with numeric keys by index.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BusinessPayStatus implements Parcelable {


    /**
     * Android finds this object by the name CREATOR and uses it to rebuild a BusinessPayStatus
     * through the protected Parcel constructor.
     */
    public static final Creator<BusinessPayStatus> CREATOR = new Creator<BusinessPayStatus>() {
        @Override
        public BusinessPayStatus createFromParcel(Parcel in) {
            return new BusinessPayStatus(in);
        }

        @Override
        public BusinessPayStatus[] newArray(int size) {
            return new BusinessPayStatus[size];
        }
    };

    private String id;
    private long integral;
    private double price;
    private long accpoints;
    private String orderNo;
    private int paymentType;
    private int status;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every later value.
     */
    protected BusinessPayStatus(Parcel in) {
        id = in.readString();
        integral = in.readLong();
        price = in.readDouble();
        accpoints = in.readLong();
        orderNo = in.readString();
        paymentType = in.readInt();
        status = in.readInt();
    }

    public long getAccpoints() {
        return accpoints;
    }

    public String getId() {
        return id;
    }

    public long getIntegral() {
        return integral;
    }

    public String getOrderNo() {
        return orderNo;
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

    public void setAccpoints(long accpoints) {
        this.accpoints = accpoints;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntegral(long integral) {
        this.integral = integral;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be added here and in the Parcel constructor at the same position.
        dest.writeString(id);
        dest.writeLong(integral);
        dest.writeDouble(price);
        dest.writeLong(accpoints);
        dest.writeString(orderNo);
        dest.writeInt(paymentType);
        dest.writeInt(status);
    }

    /**
     * Fields of an interface are implicitly public static final; paymentTypeValue[i] labels
     * paymentTypeKey[i], so both arrays must keep the same length and order.
     */
    public interface PaymentType {
        String[] paymentTypeValue = {"微信", "支付宝", "汇款", "积分"};
        int[] paymentTypeKey = {0, 1, 2, 3};
    }
}
