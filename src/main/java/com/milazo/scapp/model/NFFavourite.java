/*
 * Holds one favourite notification: an integer type, a timestamp, the publishing user, and the
 * optional comment, article or post it refers to; all of these travel through a Parcel. getId_zan
 * takes a target id from whichever referenced object the type selects. id_zan is not written to
 * the Parcel, so after unparcelling it stays an empty string until getId_zan or setId_zan sets it.
 */
package com.milazo.scapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.model.APIV2.SCJierStatus;
import com.milazo.scapp.model.APIV2.SCNewsV2;
import com.milazo.scapp.model.APIV2.SCReply;

public class NFFavourite implements Parcelable {

    public static final Creator<NFFavourite> CREATOR = new Creator<NFFavourite>() {
        @Override
        public NFFavourite createFromParcel(Parcel in) {
            return new NFFavourite(in);
        }

        @Override
        public NFFavourite[] newArray(int size) {
            return new NFFavourite[size];
        }
    };

    private int type;
    private long createdAt;
    private SCReply sourceCommentView;
    private SCJierInfo publisherUser;
    private SCNewsV2 article;
    private SCJierStatus post;
    private String id_zan = "";

    public NFFavourite() {
    }

    /**
     * Reads type and createdAt, then the four nested objects, in writeToParcel's order. Each
     * nested read uses its own class loader, and a null written on the other side comes back null.
     */
    protected NFFavourite(Parcel in) {
        type = in.readInt();
        createdAt = in.readLong();
        sourceCommentView = in.readParcelable(SCReply.class.getClassLoader());
        publisherUser = in.readParcelable(SCJierInfo.class.getClassLoader());
        article = in.readParcelable(SCNewsV2.class.getClassLoader());
        post = in.readParcelable(SCJierStatus.class.getClassLoader());
    }

    public SCNewsV2 getArticle() {
        return article;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * Type 1 uses the article's news id, 2 the post's status id and 3 the comment's id, the last
     * two passed through String.valueOf, so a type 2 post with status id 42 gives "42". Type 0
     * always clears the value. If the chosen object is null, or the type is any other value, the
     * last stored id_zan is returned unchanged.
     */
    public String getId_zan() {
        switch (type){
            case 0:
                id_zan = "";
                break;
            case 1:
                if(article != null){
                    id_zan = article.getNewsId();
                }
                break;
            case 2:
                if(post != null){
                    id_zan = String.valueOf(post.getStatusId());
                }
                break;
            case 3:
                if(sourceCommentView != null){
                    id_zan = String.valueOf(sourceCommentView.getCommentId());
                }
                break;
        }
        return id_zan;
    }

    public SCJierStatus getPost() {
        return post;
    }

    public SCJierInfo getPublisherUser() {
        return publisherUser;
    }

    public SCReply getSourceCommentView() {
        return sourceCommentView;
    }

    public int getType() {
        return type;
    }

    public void setArticle(SCNewsV2 article) {
        this.article = article;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setId_zan(String id_zan) {
        this.id_zan = id_zan;
    }

    public void setPost(SCJierStatus post) {
        this.post = post;
    }

    public void setPublisherUser(SCJierInfo publisherUser) {
        this.publisherUser = publisherUser;
    }

    public void setSourceCommentView(SCReply sourceCommentView) {
        this.sourceCommentView = sourceCommentView;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(createdAt);
        dest.writeParcelable(sourceCommentView, flags);
        dest.writeParcelable(publisherUser, flags);
        dest.writeParcelable(article, flags);
        dest.writeParcelable(post, flags);
    }
}
