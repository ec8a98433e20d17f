/*
 * Feeds an account screen list built from a list of title strings: row 0 is a profile header, row
 * 5 is a bare section divider, and every other row is a titled entry whose icon is looked up by
 * name in a parallel logo list. On each bind, the header reads login state and user details from
 * SCUserManager, plus the point total and signed flag that callers set on this adapter, so callers
 * change those values and then refresh the list to show them. Taps inside the header go to the
 * listener interfaces the caller registers, and the GO_ codes tell GoMoreListener which area was
 * tapped.
 */
package com.milazo.scapp.model;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milazo.scapp.R;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.time.ContentFormatter;
import com.milazo.scapp.ui.controller.personfrags.SCAccountCenter;
import com.milazo.scapp.ui.view.RoundImageView;

import java.util.List;

public class SCAccountAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * The header passes these codes to GoMoreListener.goMore: the message area sends GO_MSGs, and
     * the bottom blocks 0, 1 and 2 send GO_FOLLOWs, GO_FANS and GO_ZANs.
     */
    public static final int GO_FANS = 5;
    public static final int GO_FOLLOWs = 4;
    public static final int GO_MSGs = 7;
    public static final int GO_ZANs = 6;
    /**
     * These values match the literals used for row typing: getItemViewType returns 0 for the
     * header, 1 for items and 2 for the section header, and getViewTypeCount returns 3.
     */
    private static final int TYPE_COUNT = 3;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_LIST_HEADER = 0;
    private static final int TYPE_SECTION_HEADER = 2;
    /**
     * The header's click handlers call goMoreListener, pointClickListener and signClickListener
     * when their areas are tapped, reading the field at tap time.
     */
    private GoMoreListener goMoreListener;
    public SCAccountAdapter.InnerItemOnclickListener innerItemOnclickListener;
    private SCAccountAdapter.PointClickListener pointClickListener;
    private SCAccountAdapter.SignClickListener signClickListener;

    /**
     * getView reads this when it binds the header and formats it with
     * ContentFormatter.formatCount, so a new value appears only after the list redraws the header.
     */
    private long mPoint = 0;

    /**
     * When the header is bound, true gives the account_sign_after text on the
     * shape_account_sign_bg_no background, and false gives the account_sign text on the selectable
     * background.
     */
    private boolean isSign = false;

    public long getmPoint() {
        return mPoint;
    }

    public void setmPoint(long mPoint) {
        this.mPoint = mPoint;
    }

    public boolean isSign() {
        return isSign;
    }

    public void setSign(boolean sign) {
        isSign = sign;
    }

    /**
     * Sets no logo list; item rows in getView take icon names from listItemLogo, which only the
     * three-argument constructor fills.
     */
    public SCAccountAdapter(Context context, List<String> listItemInfo) {
        this.context = context;
        this.listItemInfo = listItemInfo;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * listItemLogo is indexed by the same position as listItemInfo, so it needs an entry at every
     * item position; entries at positions 0 and 5 are never read.
     */
    public SCAccountAdapter(Context context, List<String> listItemInfo, List<String> listItemLogo) {
        this.context = context;
        this.listItemInfo = listItemInfo;
        this.listItemLogo = listItemLogo;
        this.inflater = LayoutInflater.from(context);
    }

    private Context context;
    private LayoutInflater inflater;
    private List<String> listItemInfo;
    private List<String> listItemLogo;

    /**
     * The row count comes from the title list alone; with five or fewer titles, no section divider
     * row appears.
     */
    public int getCount() {
        return this.listItemInfo.size();
    }

    public Object getItem(int position) {
        return this.listItemInfo.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    // Position 0 is the account header, position 5 a section header, the rest are plain items.
    public int getItemViewType(int position) {
        if (position == 0) {
            position = 0;
        } else if (position == 5) {
            position = 2;
        } else {
            position = 1;
        }
        return position;
    }

    /**
     * Looks up a mipmap drawable id by resource name, such as a name taken from listItemLogo;
     * Resources.getIdentifier returns 0 when no resource has that name.
     */
    public int getResource(String name) {
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    /**
     * Builds or reuses one of three row layouts chosen by getItemViewType. Because
     * getViewTypeCount reports 3, the list hands back a convertView of the same type, which is why
     * each branch can cast the view's tag to that type's holder.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        String itemTitle = this.listItemInfo.get(position);
        int viewType = getItemViewType(position);
        // Stays null unless a logged-in user has info, and a null value selects a default avatar
        // below.
        String headPortrait = null;
        if (viewType == 0) {
            View headerView;
            SCAccountAdapter.ViewHolderHeader headerHolder;
            // First bind of a header: inflate it, cache its child views in a holder and attach the
            // click handlers once. The handlers read the listener fields only when tapped, so
            // listeners set after this point still take effect.
            if (convertView == null) {
                headerView = this.inflater.inflate(R.layout.listitem_account_header, null);
                headerHolder = new SCAccountAdapter.ViewHolderHeader();
                headerHolder.rl_msgs = ((RelativeLayout) headerView.findViewById(R.id.rl_msgs));
                headerHolder.img_msgs = ((ImageView) headerView.findViewById(R.id.img_msgs));
                headerHolder.tv_amount_msg = ((TextView) headerView.findViewById(R.id.tv_amount_msg));
                headerHolder.logo = ((RoundImageView) headerView.findViewById(R.id.account_header));
                headerHolder.btn_login = ((TextView) headerView.findViewById(R.id.btn_login));
                headerHolder.tv_nickname = ((TextView) headerView.findViewById(R.id.nick_name));
                // The nickname text resizes to fit its box, between 5sp and 20sp in 2sp steps.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(headerHolder.tv_nickname, 5, 20, 2, TypedValue.COMPLEX_UNIT_SP);
                headerHolder.layoutLogin = ((LinearLayout) headerView.findViewById(R.id.login_bg));
                headerHolder.tv_sign = ((TextView) headerView.findViewById(R.id.tv_sign));
                headerHolder.points_num = ((TextView) headerView.findViewById(R.id.points_num));
                headerHolder.tv_briefintroduction = ((TextView) headerView.findViewById(R.id.tv_briefintroduction));
                headerHolder.ll_points_num = ((LinearLayout) headerView.findViewById(R.id.ll_points_num));
                headerHolder.ll_headerbottom_0 = ((LinearLayout) headerView.findViewById(R.id.ll_headerbottom_0));
                headerHolder.ll_headerbottom_1 = ((LinearLayout) headerView.findViewById(R.id.ll_headerbottom_1));
                headerHolder.ll_headerbottom_2 = ((LinearLayout) headerView.findViewById(R.id.ll_headerbottom_2));

                headerHolder.tv_num_0 = ((TextView) headerView.findViewById(R.id.tv_num_0));
                headerHolder.tv_num_1 = ((TextView) headerView.findViewById(R.id.tv_num_1));
                headerHolder.tv_num_2 = ((TextView) headerView.findViewById(R.id.tv_num_2));

                headerHolder.tv_amount_0 = ((TextView) headerView.findViewById(R.id.tv_amount_0));
                headerHolder.tv_amount_1 = ((TextView) headerView.findViewById(R.id.tv_amount_1));
                headerHolder.tv_amount_2 = ((TextView) headerView.findViewById(R.id.tv_amount_2));

                headerHolder.rl_msgs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goMoreListener.goMore(GO_MSGs);
                    }
                });
                headerHolder.tv_sign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        signClickListener.click();
                    }
                });
                headerHolder.ll_points_num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pointClickListener.click();
                    }
                });
                headerHolder.ll_headerbottom_0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goMoreListener.goMore(GO_FOLLOWs);
                    }
                });
                headerHolder.ll_headerbottom_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goMoreListener.goMore(GO_FANS);
                    }
                });
                headerHolder.ll_headerbottom_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goMoreListener.goMore(GO_ZANs);
                    }
                });
                // Storing the holder as the tag lets a recycled header skip every findViewById
                // call.
                headerView.setTag(headerHolder);
            } else {
                headerHolder = (SCAccountAdapter.ViewHolderHeader) convertView.getTag();
                headerView = convertView;
            }
            // These defaults describe a logged-out user: placeholder nickname, empty introduction
            // and zero counts. They are also used when a user is logged in but getUserInfo returns
            // null.
            String nickname = SCApplication.getSharedApp().getString(R.string.new_user_nickname);
            String introduction = "";
            long followersCount = 0L, friendsCount = 0L, favoritesCount = 0L, unreadCountAmount = 0L;

            // Login state is read again on every bind, so after a refresh the header follows login
            // or logout. The account-centre handlers are attached or removed here, not once at
            // inflation, because they depend on that state.
            if (SCUserManager.getInstance().isLogin()) {
                headerHolder.layoutLogin.setVisibility(View.VISIBLE);
                headerHolder.btn_login.setVisibility(View.GONE);
                SCUserInfo userInfo = SCUserManager.getInstance().getUserInfo();
                if (userInfo != null) {
                    nickname = userInfo.getNickname();
                    headPortrait = userInfo.getHeadPortrait();
                    introduction = userInfo.getIntroduction();
                    followersCount = userInfo.getFollowersCount();
                    friendsCount = userInfo.getFriendsCount();
                    favoritesCount = userInfo.getFavoritesCount();
                    unreadCountAmount = userInfo.getUnreadCountAmount();
                }
                headerHolder.layoutLogin.setOnClickListener(GOTOACCOUNTCENTER);
                headerHolder.logo.setOnClickListener(GOTOACCOUNTCENTER);
            } else {
                headerHolder.layoutLogin.setVisibility(View.GONE);
                headerHolder.btn_login.setVisibility(View.VISIBLE);
                headerHolder.layoutLogin.setOnClickListener(null);
                headerHolder.logo.setOnClickListener(null);
            }
            headerHolder.tv_nickname.setText(nickname);
            // An avatar URL is loaded through ImageLoader; without one, a logged-in user gets a
            // generic icon and a logged-out user the default logo.
            if ((!TextUtils.isEmpty(headPortrait))) {
                ImageLoader.getInstance().displayImage(headPortrait, headerHolder.logo);
            } else {
                if (SCUserManager.getInstance().isLogin()) {
                    headerHolder.logo.setImageResource(R.mipmap.comment_item_icon_d);
                } else {
                    headerHolder.logo.setImageResource(R.mipmap.logo_circle_default);
                }
            }

            headerHolder.points_num.setText(ContentFormatter.formatCount(getmPoint()));

            headerHolder.tv_briefintroduction.setText(introduction);
            // TextUtils.isEmpty is true for both null and empty strings, so the introduction line
            // is hidden in either case.
            headerHolder.tv_briefintroduction.setVisibility(TextUtils.isEmpty(introduction) ? View.GONE : View.VISIBLE);

            // tv_num_0 shows friendsCount, tv_num_1 followersCount and tv_num_2 favoritesCount,
            // matching the blocks that send GO_FOLLOWs, GO_FANS and GO_ZANs.
            headerHolder.tv_num_0.setText(ContentFormatter.formatCount(friendsCount));
            headerHolder.tv_num_1.setText(ContentFormatter.formatCount(followersCount));
            headerHolder.tv_num_2.setText(ContentFormatter.formatCount(favoritesCount));

            // The unread badge is hidden at zero, but its text is still set every time; for
            // example, 3 unread gives a visible badge reading 3.
            headerHolder.tv_amount_msg.setVisibility(unreadCountAmount == 0 ? View.GONE : View.VISIBLE);
            headerHolder.tv_amount_msg.setText(String.valueOf(unreadCountAmount));

            // Text and background are reset on every bind, so a recycled header cannot keep the
            // previous sign state.
            if (isSign) {
                headerHolder.tv_sign.setText(R.string.account_sign_after);
                headerHolder.tv_sign.setBackground(context.getResources().getDrawable(R.drawable.shape_account_sign_bg_no));
            } else {
                headerHolder.tv_sign.setText(R.string.account_sign);
                headerHolder.tv_sign.setBackground(context.getResources().getDrawable(R.drawable.shape_account_sign_bg_select));
            }
            return headerView;
        } else if (viewType == 2) {
            // The section divider has no data to bind, so a recycled view is returned unchanged.
            if (convertView == null) {
                return this.inflater.inflate(R.layout.listitem_section_header, null);
            }
            return convertView;
        } else {
            // The icon name comes from the logo list at the same position as the title.
            String logoName = this.listItemLogo.get(position);
            View itemView;
            SCAccountAdapter.ViewHolderOther otherHolder;
            if (convertView == null) {
                itemView = this.inflater.inflate(R.layout.listitem_account_other, null);
                otherHolder = new SCAccountAdapter.ViewHolderOther();
                otherHolder.title = ((TextView) itemView.findViewById(R.id.item_title));
                otherHolder.description = ((TextView) itemView.findViewById(R.id.item_desc));
                otherHolder.imgRightArrow = ((ImageView) itemView.findViewById(R.id.arrow_right));
                otherHolder.itemLogo = ((ImageView) itemView.findViewById(R.id.item_logo));
                itemView.setTag(otherHolder);
            } else {
                otherHolder = (SCAccountAdapter.ViewHolderOther) convertView.getTag();
                itemView = convertView;
            }
            otherHolder.title.setText(itemTitle);
            otherHolder.itemLogo.setImageResource(getResource(logoName));
            // An empty description shows the right arrow and hides the description text; this
            // adapter passes an empty string for every item row.
            otherHolder.setDescString("");
            return itemView;
        }
    }

    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Every row, including the header and the divider, reports itself as enabled and can receive
     * list item clicks.
     */
    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * Forwards the clicked view to innerItemOnclickListener and does nothing when none is set.
     */
    public void onClick(View view) {
        if (this.innerItemOnclickListener != null) {
            this.innerItemOnclickListener.itemClick(view);
        }
    }

    public void setGoMoreListener(SCAccountAdapter.GoMoreListener goMoreListener) {
        this.goMoreListener = goMoreListener;
    }

    public void setOnInnerItemOnClickListener(SCAccountAdapter.InnerItemOnclickListener innerItemOnclickListener) {
        this.innerItemOnclickListener = innerItemOnclickListener;
    }

    public void setPointClickListener(SCAccountAdapter.PointClickListener pointClickListener) {
        this.pointClickListener = pointClickListener;
    }

    public void setSignClickListener(SCAccountAdapter.SignClickListener signClickListener) {
        this.signClickListener = signClickListener;
    }

    /**
     * Receives one of the GO_ codes from a header tap.
     */
    public static abstract interface GoMoreListener {
        public abstract void goMore(int type);
    }

    public static abstract interface InnerItemOnclickListener {
        public abstract void itemClick(View view);
    }

    /**
     * Called when the points block in the header is tapped.
     */
    public static abstract interface PointClickListener {
        public abstract void click();
    }

    /**
     * Called when the sign button in the header is tapped.
     */
    public static abstract interface SignClickListener {
        public abstract void click();
    }

    /**
     * Caches the header's child views so that rebinding a recycled header needs no lookups.
     */
    class ViewHolderHeader {
        TextView btn_login;
        ImageView img_msgs;
        LinearLayout layoutLogin;
        RelativeLayout rl_msgs;
        LinearLayout ll_headerbottom_0;
        LinearLayout ll_headerbottom_1;
        LinearLayout ll_headerbottom_2;
        RoundImageView logo;
        TextView points_num;
        TextView tv_amount_0;
        TextView tv_amount_1;
        TextView tv_amount_2;
        TextView tv_amount_msg;
        TextView tv_briefintroduction;
        TextView tv_nickname;
        TextView tv_num_0;
        TextView tv_num_1;
        TextView tv_num_2;
        TextView tv_sign;
        LinearLayout ll_points_num;
    }

    class ViewHolderOther {
        TextView description;
        ImageView imgRightArrow;
        ImageView itemLogo;
        TextView title;

        /**
         * Shows either the description text or the right arrow, never both. desc must be non-null
         * because isEmpty is called on it directly.
         */
        public void setDescString(String desc) {
            if (desc.isEmpty()) {
                this.imgRightArrow.setVisibility(View.VISIBLE);
                this.description.setVisibility(View.GONE);
                return;
            }
            this.description.setText(desc);
            this.imgRightArrow.setVisibility(View.GONE);
            this.description.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the account centre for the current user's guid, read at tap time rather than bind
     * time. getView attaches this handler only in the logged-in branch.
     */
    private View.OnClickListener GOTOACCOUNTCENTER = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SCAccountCenter.start2(context, SCUserManager.getInstance().getUserInfo().getGuid());
        }
    };

}
