/*
 * Shows a one-time, full-screen, transparent guide overlay of one of three kinds, chosen by the
 * LEAD_TYPE given to the constructor. Callers store anchor data with initDatas_account or
 * initDatas_chat, then call show. show goes ahead only while a per-type PrefUtils flag is true and
 * the dialog is not already visible. On the first show, onCreate sets up the window, loads the
 * layout for the type, looks up its views and positions them from the stored coordinates. Tapping
 * the "know it" view, or any dismissal, writes the flag false, so later show calls for that type
 * do nothing.
 */
package com.milazo.scapp.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.milazo.scapp.R;
import com.milazo.scapp.ui.time.DensityUtil;
import com.milazo.scapp.ui.time.StatusBarUtil;
import com.milazo.scapp.ui.view.custompopwindow.ActionItem;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.LogUtil2;
import com.milazo.scapp.util.PrefUtils;

import java.util.ArrayList;

public class LeadDialog extends Dialog {

    private static final String TAG = LeadDialog.class.getSimpleName();
    private Context context;
    /**
     * Set only by the LEAD_TYPE constructor; the other constructors leave it unset.
     * initWindow_Content, initViews and getIsShow_key all switch on it.
     */
    private LEAD_TYPE lead_type;
    private Window window;

    //account
    private String avatar_account;
    /**
     * Screen location of the anchor view; only index 1, the y coordinate, is read, in
     * initViews_account.
     */
    private int[] location_account;
    private CircleImageView icon_lead;
    private RelativeLayout rl_lead_account;

    //chat
    private int[] location_chat;
    private View v_touch;

    //vr
    private RelativeLayout rl_pop;
    private ImageView img_01;
    private ListView title_list;

    /**
     * Rows shown by the VR list adapter; cleared and refilled each time initViews_vr runs.
     */
    private ArrayList<ActionItem> mActionItems = new ArrayList<>();

    /**
     * Image options for the account avatar, cached in memory and on disk.
     */
    private DisplayImageOptions options;

    private TextView tv_lead_knowit;

    public LeadDialog(Context context) {
        super(context);
    }

    public LeadDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LeadDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public enum LEAD_TYPE {
        LEAD_TYPE_ACCOUNT, //account
        LEAD_TYPE_VR, //vr
        LEAD_TYPE_CHAT //chat
    }

    /**
     * Stores the type and context and builds the image options; the views are not created until
     * onCreate runs on the first show.
     */
    public LeadDialog(Context context, LEAD_TYPE lead_type) {
        super(context);
        LogUtil2.e(LeadDialog.TAG, "onInit");
        this.context = context;
        this.lead_type = lead_type;
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Must run after initWindow_Content has looked up the views, because each branch and
     * initOnclick use those fields.
     */
    private void initViews() {
        switch (lead_type) {
            case LEAD_TYPE_ACCOUNT:
                initViews_account(avatar_account, location_account);
                break;
            case LEAD_TYPE_VR:
                initViews_vr();
                break;
            case LEAD_TYPE_CHAT:
                initViews_chat(location_chat);
                break;
            default:
                break;
        }

        initOnclick();
    }

    /**
     * Called once from onCreate; builds the window and content for the current type.
     */
    private void initWindow_Content() {
        window = getWindow();
        // Android requires requestFeature to come before setContentView, so this call must stay
        // first.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        switch (lead_type) {
            case LEAD_TYPE_ACCOUNT:
                LogUtil2.e(LeadDialog.TAG, "LEAD_TYPE_ACCOUNT");
                setContentView(R.layout.pop_lead_account);
                rl_lead_account = (RelativeLayout) findViewById(R.id.rl_lead_account);
                icon_lead = (CircleImageView) findViewById(R.id.icon_lead);
                break;
            case LEAD_TYPE_VR:
                LogUtil2.e(LeadDialog.TAG, "LEAD_TYPE_VR");
                setContentView(R.layout.pop_lead_vr);
                rl_pop = (RelativeLayout) findViewById(R.id.rl_pop);
                img_01 = (ImageView) findViewById(R.id.img_01);
                title_list = (ListView) window.findViewById(R.id.title_list);
                break;
            case LEAD_TYPE_CHAT:
                LogUtil2.e(LeadDialog.TAG, "LEAD_TYPE_CHAT");
                setContentView(R.layout.pop_lead_chat);
                v_touch = findViewById(R.id.v_touch);
                break;
            default:
                break;
        }

        // Looked up for every type, so each of the three layouts needs a view with this id;
        // initOnclick attaches the close action to it.
        tv_lead_knowit = (TextView) findViewById(R.id.tv_lead_knowit);

        final WindowManager.LayoutParams lp;
        // A transparent background and a dimAmount of 0 let the host screen show through. Gravity
        // TOP with a MATCH_PARENT size makes the overlay cover the whole window, so view margins
        // are measured from its top edge.
        window.setBackgroundDrawable(new ColorDrawable(0));

        lp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        lp.dimAmount = 0f;

        window.setAttributes(lp);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        initViews();
    }

    /**
     * Must be called before the first show, because onCreate reads these values only once, when
     * the views are built.
     */
    public void initDatas_account(String avatar_account, int[] location_account) {
        this.avatar_account = avatar_account;
        this.location_account = location_account;
    }

    /**
     * Like initDatas_account, this must precede the first show; only index 1 of the array is used.
     */
    public void initDatas_chat(int[] location_chat) {
        this.location_chat = location_chat;
    }

    private void initOnclick() {
        tv_lead_knowit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the same flag that show reads, so this guide type will not appear again.
                PrefUtils.putLeadBoolean(context, getIsShow_key(), false);
                dismiss();
            }
        });

    }

    /**
     * Maps the type to the preference key that records whether its guide has been seen; show, the
     * button and the dismiss listener all use this key.
     */
    private String getIsShow_key() {
        String key = "";
        switch (lead_type){
            case LEAD_TYPE_ACCOUNT:
                key = "LEAD_ACCOUNT";
                break;
            case LEAD_TYPE_VR:
                key = "LEAD_VR";
                break;
            case LEAD_TYPE_CHAT:
                key = "LEAD_CHAT";
                break;
            default:
                break;
        }
        return key;
    }

    private void initViews_account(String avatar_account, int[] location_account) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_lead_account.getLayoutParams();
        // Converts the anchor's screen y to window space by subtracting the status bar height,
        // then moves it down by 12.5dp. For example, y 300, a 75 px status bar and 12.5dp
        // converted to 38 px give a top margin of 263.
        params.topMargin = location_account[1] - StatusBarUtil.getStatusBarHeight(context) + DensityUtil.dip2px(context, 12.5F);
        rl_lead_account.setLayoutParams(params);

        ImageLoader.getInstance().displayImage(avatar_account, icon_lead, options);
    }

    private void initViews_chat(int[] location_chat) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_touch.getLayoutParams();
        // The y value is used unchanged here, with no status bar correction.
        params.topMargin = location_chat[1];
        v_touch.setLayoutParams(params);
    }

    private void initViews_vr() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_pop.getLayoutParams();
        // The VR popup is pinned to the top of the window.
        params.topMargin = 0;
        rl_pop.setLayoutParams(params);

        mActionItems.clear();
        mActionItems.add(new ActionItem(context, R.string.dynamic_issue,
                R.mipmap.issue));
        // The AR entry is added only on API 21 and up, so older devices get a one-row list.
        if (Build.VERSION.SDK_INT >= 21) {
            mActionItems.add(new ActionItem(context, R.string.ar,
                    R.mipmap.vr_icon));
        }

        BaseAdapter mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mActionItems.size();
            }

            @Override
            public Object getItem(int position) {
                return mActionItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled row views keep their ViewHolder in the tag, so findViewById runs only
                // when a row is first inflated.
                ViewHolder viewholder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout
                            .title_popup_item, null);
                    viewholder = new ViewHolder();
                    viewholder.img_left_icon = (ImageView) convertView.findViewById(R
                            .id.img_left_icon);
                    viewholder.textView = (TextView) convertView.findViewById(R.id
                            .tv_item);
                    convertView.setTag(viewholder);
                } else {
                    viewholder = (ViewHolder) convertView.getTag();
                }

                ActionItem item = mActionItems.get(position);
                viewholder.img_left_icon.setImageDrawable(item.mDrawable);
                viewholder.textView.setText(item.mTitle);
                return convertView;
            }

            class ViewHolder {
                ImageView img_left_icon = null;
                TextView textView = null;
            }
        };
        title_list.setAdapter(mAdapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil2.e(LeadDialog.TAG, "onCreate");
        initWindow_Content();

        //设置点击Dialog外部任意区域关闭Dialog
        setCanceledOnTouchOutside(true);
        // Runs on every dismissal, including a touch outside or the back key, so closing the guide
        // in any way marks it as seen.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtil2.e(LeadDialog.TAG, "onDismiss");
                // Paired with the setWindowAlpha call in show.
                AppUtils.restoreWindowAlpha(context);

                PrefUtils.putLeadBoolean(context, getIsShow_key(), false);
            }
        });
    }

    @Override
    public void show() {
        // Defaults to true, so a type that has never been dismissed is shown. The isShowing check
        // stops a second show while the dialog is visible.
        boolean isShow = PrefUtils.getLeadBoolean(context, getIsShow_key(), true);
        if (isShow && !isShowing()) {
            LogUtil2.e(LeadDialog.TAG, "onShow");
            AppUtils.setWindowAlpha(context, 0.6f);
            super.show();
        }
    }

}
