/*
 * Abstract base for a popup shown below a title-bar anchor, listing ActionItem entries with a
 * triangle image pointing at the anchor. The constructor inflates R.layout.title_popup and then
 * calls the subclass hooks getListView and initUI; show needs mListView and img_delta to be set
 * before it runs. Adding or clearing items marks the list dirty, and show rebuilds the adapter
 * only when dirty, then positions the triangle and shows the window.
 */
package com.milazo.scapp.ui.view.custompopwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.ui.time.DensityUtil;
import com.milazo.scapp.util.DisplayUtils;

import java.util.ArrayList;

/**
 * 功能：标题栏底下的popupWindow基类
 */
public abstract class TitlePopupWindow extends PopupWindow {

    public final int LIST_PADDING = 10;

    public Rect mRect = new Rect();

    public final int[] mLocation = new int[2];

    /**
     * Gravity that show passes to showAtLocation; subclasses can change it before showing.
     */
    public int popupGravity = Gravity.TOP;

    public ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();

    public Context mContext;

    public int mScreenWidth;

    public int mScreenHeight;

    public ListView mListView;

    /**
     * Set when items change; show checks it so populateActions runs only when needed.
     */
    public boolean mIsDirty;

    /**
     * Still null when the constructor hands it to initUI, since setItemOnClickListener can only be
     * called after construction.
     */
    public OnItemOnClickListener mItemOnClickListener;

    public ImageView img_delta;
    public RelativeLayout mBgShade;

    public TitlePopupWindow(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @SuppressLint("InflateParams")
    public TitlePopupWindow(Context context, int width, int height) {
        this.mContext = context;

        // Focusable plus outside-touchable, together with the non-null background set below, lets
        // a tap outside the window dismiss it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        mScreenWidth = DisplayUtils.getScreenWidth(mContext);
        mScreenHeight = DisplayUtils.getScreenHeight(mContext);

        setWidth(width);
        setHeight(height);


        setBackgroundDrawable(new BitmapDrawable());
        // The content view is inflated first so it already exists when the subclass hooks below
        // run.
        setContentView(mContext);

        // Subclass methods run from the base constructor, so subclass fields with initializers are
        // not yet assigned during these calls.
        getListView();
        initUI(mListView, mItemOnClickListener, mActionItems);
    }

    /**
     * 添加条目
     *
     * @param action
     */
    public void addAction(ActionItem action) {
        if (action != null) {
            mActionItems.add(action);
            mIsDirty = true;
        }
    }

    /**
     * 清空子条目
     */
    public void cleanAction() {
        // Marks dirty only when something was removed, so clearing an empty list forces no
        // rebuild.
        if (!mActionItems.isEmpty()) {
            mActionItems.clear();
            mIsDirty = true;
        }
    }

    /**
     * 根据位置得到条目
     *
     * @param position
     * @return
     */
    public ActionItem getAction(int position) {
        // Negative or too-large positions return null instead of throwing.
        if (position < 0 || position >= mActionItems.size())
            return null;
        return mActionItems.get(position);
    }

    /**
     * 获取listView控件
     */
    public abstract void getListView();

    /**
     * 初始化UI
     * @param listView
     * @param mItemOnClickListener
     * @param actionItems
     */
    public abstract void initUI(ListView listView, OnItemOnClickListener mItemOnClickListener, ArrayList<ActionItem> actionItems);

    public void populateActions() {
        // Reset first; a new adapter is created each time and reads mActionItems directly for its
        // count and rows.
        mIsDirty = false;

        mListView.setAdapter(new BaseAdapter() {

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
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;

                // A row is inflated only when no recycled view is offered; recycled rows reuse the
                // ImageView and TextView cached in their tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.title_popup_item, null);
                    holder = new ViewHolder();

                    holder.img_left_icon = (ImageView) convertView.findViewById(R.id.img_left_icon);
                    holder.textView = (TextView) convertView.findViewById(R.id.tv_item);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                final ActionItem item = mActionItems.get(position);

                setItemText(holder.img_left_icon, holder.textView, item);
                return convertView;
            }

            class ViewHolder {
                ImageView img_left_icon = null;
                TextView textView = null;
            }

        });

    }

    /**
     * 设置控件显示的内容
     * @param img_left_icon
     * @param textView
     * @param item
     */
    public void setItemText(ImageView img_left_icon, TextView textView, ActionItem item) {
        // A null mDrawable, as left by the title-only constructors, clears the icon.
        img_left_icon.setImageDrawable(item.mDrawable);
        textView.setText(item.mTitle);
    }

    @SuppressLint("InflateParams")
    public void setContentView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.title_popup, null);

        setContentView(view);
    }

    /**
     * 设置 弹出框的item点击事件
     *
     * @param onItemOnClickListener
     */
    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    /**
     * 弹出框item点击事件
     */
    public interface OnItemOnClickListener {
        /**
         * Callback for a tapped entry with its item and list position; this class stores it but
         * attaches no click handling itself.
         */
        void onItemClick(ActionItem item, int position);
    }

    /**
     * 根据提供View的位置下方 显示PopupWindow
     *
     * @param anchor
     */
    public void show(View anchor) {
        anchor.getLocationOnScreen(mLocation);
        // mRect spans the anchor's screen bounds with the bottom a second anchor height lower;
        // e.g. an anchor at (100, 50) sized 40×30 gives left 100, top 50, right 140, bottom 110.
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(), mLocation[1] + anchor.getHeight() + anchor.getHeight());
        if (mIsDirty) {
            populateActions();
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img_delta.getLayoutParams();
        // Places the triangle 6dp below the anchor's top, in screen coordinates.
        layoutParams.topMargin = mRect.top + DensityUtil.dpToPx(mContext, 6);
        // Measured from the screen's right edge: with a 1080px screen, the anchor above and 6dp as
        // 18px, 1080 - 140 + 20 - 18 = 942.
        layoutParams.rightMargin = mScreenWidth - mRect.right + anchor.getWidth() / 2 -  DensityUtil.dpToPx(mContext, 6); //让三角对准anchor的水平中心
        img_delta.setLayoutParams(layoutParams);

        showAtLocation(anchor, mRect, popupGravity);
    }

    /**
     * show
     *
     * @param parent
     * @param rect
     * @param gravity
     */
    public void showAtLocation(View parent, Rect rect, int gravity) {

        // Passes rect.right as x and the anchor's top plus its height as y, with the given
        // gravity; the example anchor gives x 140, y 80.
        this.showAtLocation(parent, gravity, rect.right, rect.top + parent.getHeight());
    }

}
