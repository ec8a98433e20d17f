/*
 * A TextView used as a follow button whose text, colour, background and, in one layout, size
 * follow a stored follow flag. Every instance registers itself with the FollowViewManager
 * singleton when built, so refreshes for an identifier can reach it. setData binds a layout type
 * and identifier, and setFollow rereads the flag from preferences by that identifier and restyles
 * the view. The window mark set through setTag(String) is what FollowViewManager.removeFollows
 * matches to drop views.
 */
package com.milazo.scapp.ui.view.btn_follow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.ui.time.DensityUtil;
import com.milazo.scapp.util.PrefUtils;

@SuppressLint("AppCompatCustomView")
public class FollowView extends TextView {

    private Context context;

    public static final int TYPE_NEWS_JIER_LIST = 1;//资讯列表——捷尔号

    public static final int TYPE_OTHERS = 2;//其他人信息界面

    public static final int TYPE_PERSONAL = 0;//个人信息详情界面

    public static final int TYPE_FOLLOW_FAN_LIST = 3; //关注/粉丝列表

    /**
     * Selects the styling branch in setFollow; a value outside the four TYPE_ constants leaves the
     * view unstyled.
     */
    private int type;

    private String jier_id;

    /**
     * Overwritten by setFollow from preferences, so the flag passed to setData does not decide
     * what is shown.
     */
    private boolean isFollow;

    private String tag_windows;//所在窗口的标记

    /**
     * Each constructor adds the view to the manager's list, where it stays until removeFollows or
     * clearAllFollow takes it out.
     */
    public FollowView(Context context) {
        super(context);
        this.context = context;
        FollowViewManager.getInstance().addFollowView(this);
    }

    public FollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        FollowViewManager.getInstance().addFollowView(this);
    }

    public FollowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        FollowViewManager.getInstance().addFollowView(this);
    }

    /**
     * Type and identifier are stored before setFollow runs because they choose its branch and its
     * preference key.
     */
    public void setData(int type, String jier_id, boolean isFollow) {
        this.type = type;
        this.jier_id = jier_id;
        this.isFollow = isFollow;
        setFollow();
    }

    public String getJier_id() {
        return jier_id;
    }

    public void setFollow() {
        // Defaults to false, so an identifier never written to preferences shows the not-followed
        // styling.
        isFollow = PrefUtils.getFollowBoolean(context, jier_id, false);
        switch (type) {
            case TYPE_NEWS_JIER_LIST:
                setTextSize(12);
                if (isFollow) {
                    setText(R.string.follow_true);
                    setTextColor(context.getResources().getColor(R.color.color_999999));
                    setBackground(context.getDrawable(R.drawable.follow_none_bg));
                } else {
                    setText(R.string.follow_false);
                    setTextColor(context.getResources().getColor(R.color.color_ff8c00));
                    setBackground(context.getDrawable(R.drawable.follow_select_bg));
                }
                break;
            case TYPE_OTHERS:
                setTextSize(12);
                if (isFollow) {
                    setText(R.string.follow_true);
                    setTextColor(context.getResources().getColor(R.color.color_gray_FF333333));
                    setBackground(context.getDrawable(R.drawable.follow_none_bg));
                } else {
                    setText(R.string.follow_false_plus);
                    setTextColor(context.getResources().getColor(R.color.color_white));
                    setBackground(context.getDrawable(R.drawable.follow_select_bg_article));
                }
                break;
            case TYPE_PERSONAL:
                setTextSize(12);
                if (isFollow) {
                    setText(R.string.follow_true);
                    setTextColor(context.getResources().getColor(R.color.color_gray_FF333333));
                    setBackground(context.getDrawable(R.drawable.follow_none_bg_center));
                } else {
                    setText(R.string.follow_false_plus);
                    setTextColor(context.getResources().getColor(R.color.color_white));
                    setBackground(context.getDrawable(R.drawable.follow_select_bg_center));
                }
                break;
            case TYPE_FOLLOW_FAN_LIST:
                // This branch expects the view to already have layout params, as from inflation or
                // being added to a parent; height is fixed at 25dp while width is 52dp when
                // followed and 44dp when not.
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = DensityUtil.dpToPx(context, 25);
                setTextSize(12);
                if (isFollow) {
                    setText(R.string.follow_true);
                    setTextColor(context.getResources().getColor(R.color.color_999999));
                    setBackground(context.getDrawable(R.drawable.follow_none_bg));

                    layoutParams.width = DensityUtil.dpToPx(context, 52);
                } else {
                    setText(R.string.follow_false);
                    setTextColor(context.getResources().getColor(R.color.color_ff8c00));
                    setBackground(context.getDrawable(R.drawable.follow_select_bg));
                    layoutParams.width = DensityUtil.dpToPx(context, 44);
                }
                // Reassigning the params makes the view request a new layout with the changed
                // width.
                setLayoutParams(layoutParams);
                break;
        }
    }

    /**
     * Stores the window mark both in the field and under the R.id.tag_follow_windows key, which is
     * the key removeFollows(String) compares against.
     */
    public void setTag(String tag_windows) {
        this.tag_windows = tag_windows;
        setTag(R.id.tag_follow_windows, tag_windows);
    }

    /**
     * Stores a string under any key, for matching later with removeFollows(int, String).
     */
    public void setTag_key(int key, String tag) {
        setTag(key, tag);
    }


}
