/*
 * Describes one image of a status, with full and thumbnail URLs, pixel size and a description, and
 * passes it through a Parcel; reads and writes must keep the same field order.
 */
package com.milazo.scapp.model.APIV2;

import android.os.Parcel;
import android.os.Parcelable;

public class SCStatusImage implements Parcelable {
    /**
     * Fields are package-private, so code in the same package can read them without the getters.
     */
    String url;
    String thumbUrl;
    int height;
    int width;
    String desc;


    public SCStatusImage() {
    }

    /**
     * height and width are written with writeValue, which boxes each int, so they are read back
     * with readValue and unboxed; mixing this with readInt on one side would misread the stream.
     */
    protected SCStatusImage(Parcel in) {
        url = in.readString();
        thumbUrl = in.readString();
        height = (int) in.readValue(Integer.class.getClassLoader());
        width = (int) in.readValue(Integer.class.getClassLoader());
        desc = in.readString();
    }

    public static final Creator<SCStatusImage> CREATOR = new Creator<SCStatusImage>() {
        @Override
        public SCStatusImage createFromParcel(Parcel in) {
            return new SCStatusImage(in);
        }

        @Override
        public SCStatusImage[] newArray(int size) {
            return new SCStatusImage[size];
        }
    };

    public String getDesc() {
        return desc;
    }

    public int getHeight() {
        return height;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Builds a log-friendly string; a null string field prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "SCStatusImage{" +
                "url='" + url + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", height=" + height +
                ", width=" + width +
                ", desc='" + desc + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(thumbUrl);
        dest.writeValue(height);
        dest.writeValue(width);
        dest.writeString(desc);
    }
}
