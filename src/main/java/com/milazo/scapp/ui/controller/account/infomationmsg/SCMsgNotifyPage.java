/*
 * Shows a pull-to-refresh list of notifications in three row layouts (text, picture, link) and
 * reports its load state and unread count to a host callback. The fragment and its inner adapter
 * share one list object, so the adapter reads whatever the fragment holds in that list. initView
 * must run before initData, because initData uses the list view and empty view that initView looks
 * up. onAttach must have a callback in place before initData runs. Picture and link rows open a
 * photo browser or a web page.
 */
package com.milazo.scapp.ui.controller.account.infomationmsg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.milazo.scapp.R;
import com.milazo.scapp.model.SCNotify;
import com.milazo.scapp.network.Api;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.ui.base.SCBaseFragment;
import com.milazo.scapp.ui.controller.PhotoBrowserActivity;
import com.milazo.scapp.ui.controller.SCWebViewActivity;
import com.milazo.scapp.ui.time.ContentFormatter;
import com.milazo.scapp.ui.view.PTR.external.RefreshableListView;
import com.milazo.scapp.ui.view.PTR.lib.PullToRefreshBase;
import com.milazo.scapp.ui.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation silences the lint check on the constructor that takes arguments; a callback
 * passed through that constructor does not survive recreation by the system.
 */
@SuppressLint("ValidFragment")
public class SCMsgNotifyPage extends SCBaseFragment {

    private RefreshableListView listView;
    private NotifyAdapter adapter;
    private DisplayImageOptions imageOptions;
    /**
     * Handed by reference to the adapter in initData, so the adapter reads this same list object.
     */
    private ArrayList<SCNotify> notifies = new ArrayList<>();

    private RelativeLayout emptyView;
    /**
     * Shared instance from ApiManager.getInstance().
     */
    private Api api3 = ApiManager.getInstance();
    /**
     * Reused by each call to openPhotoBrowser, which clears it first.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private MsgPageCallback callback;

    public SCMsgNotifyPage() {
    }

    public SCMsgNotifyPage(MsgPageCallback callback) {
        this.callback = callback;
    }

    /**
     * A page that the system recreates comes through the empty constructor; its host is the
     * callback then.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (callback == null) {
            // The host context must implement MsgPageCallback, or this cast throws
            // ClassCastException.
            callback = (MsgPageCallback) context;
        }
    }

    /**
     * callback.onNotifyPageLoaded() runs before the empty view is shown, and both run on every pull-down
     * refresh as well as at first load.
     */
    private void reportLoadedAndShowEmpty() {
        callback.onNotifyPageLoaded();
        emptyView.setVisibility(View.VISIBLE);
    }

    private void loadMore() {

    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
    }


    @Override
    protected void initView(View inflatedView, Bundle savedInstanceState) {
        listView = (RefreshableListView) inflatedView.findViewById(R.id.lv_notifies);
        emptyView = (RelativeLayout) inflatedView.findViewById(R.id.rl_empty);
        // Images are cached in memory and on disk and fade in over 250 ms; the adapter uses these
        // options for every image it loads.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(250))
                .build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msg_notify;
    }

    public void openPhotoBrowser(String url) {
        // Clearing first means the browser always gets a one-element array holding only the tapped
        // URL, which is also passed as the current image.
        imageUrls.clear();
        imageUrls.add(url);
        Intent intent = new Intent(getContext(), PhotoBrowserActivity.class);
        intent.putExtra("imageUrls", imageUrls.toArray(new String[]{}));
        intent.putExtra("curImageUrl", url);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        // The notification badge is set to 0, which hides it. This is the only count this page
        // ever reports.
        callback.setNotifyUnreadCount(0);
        // Passing the fragment's own list means the adapter has no separate copy to keep in step.
        adapter = new NotifyAdapter(getContext(), notifies);
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Handler() binds to the looper of the thread that calls onRefresh, and the task
                // runs one second later. The refresh mode is read when the task runs, not when the
                // pull happens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 1: pulled down to refresh, 2: pulled up to load more
                        switch (listView.getCurrentMode()) {
                            case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
                                reportLoadedAndShowEmpty();
                                break;
                            case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
                                loadMore();
                                break;
                        }
                    }
                }, 1000);
            }
        });
        // The same step as a pull-down refresh runs once here at first load.
        reportLoadedAndShowEmpty();
    }


     private class NotifyAdapter extends BaseAdapter {

        private Context context;
        /**
         * This initial list is replaced by the constructor's argument.
         */
        private List<SCNotify> notifies =new ArrayList<>();

        public NotifyAdapter(Context context, ArrayList<SCNotify> notifies) {
            this.context = context;
            this.notifies = notifies;
        }
        @Override
        public int getCount() {
            // A null list is treated as empty.
            if (notifies == null) {
                return 0;
            }
            return notifies.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // ListView keeps a separate pool of recycled rows for each view type, so getType()
            // must return 0, 1 or 2 to fit these three pools.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Recycled views come only from the pool for the same type, so the holder in a reused
            // view's tag always matches this position's layout.
            return notifies.get(position).getType();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder subclass is built for each new view and stored as its tag; a reused view
            // gives back the holder it was given when it was first inflated.
            BaseHolder holder = null;
            if (convertView == null) {
                // view types: 0 text, 1 picture, 2 link
                switch (getItemViewType(position)) {
                    case 0: {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_notify_word, parent, false);
                        holder = new WordHolder();
                        bindTimeView(convertView, holder);
                        ((WordHolder) holder).container = (LinearLayout) convertView.findViewById(R.id.ll_word);
                        ((WordHolder) holder).titleView = (TextView) convertView.findViewById(R.id.tv_title);
                        ((WordHolder) holder).contentView = (TextView) convertView.findViewById(R.id.tv_content);
                        convertView.setTag(holder);
                        break;
                    }
                    case 1: {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_notify_pic, parent, false);
                        holder = new PicHolder();
                        bindTimeView(convertView, holder);
                        ((PicHolder) holder).container = (LinearLayout) convertView.findViewById(R.id.ll_pic);
                        ((PicHolder) holder).imageView = (RoundImageView) convertView.findViewById(R.id.img_big_pic);
                        convertView.setTag(holder);
                        break;
                    }
                    case 2: {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_notify_url, parent, false);
                        holder = new UrlHolder();
                        bindTimeView(convertView, holder);
                        ((UrlHolder) holder).container = (LinearLayout) convertView.findViewById(R.id.ll_url);
                        ((UrlHolder) holder).titleView = (TextView) convertView.findViewById(R.id.tv_title);
                        ((UrlHolder) holder).contentView = (TextView) convertView.findViewById(R.id.tv_content);
                        ((UrlHolder) holder).imageView = (RoundImageView)convertView.findViewById(R.id.img_pic);
                        convertView.setTag(holder);
                        break;
                    }
                }
            } else {
                holder = (BaseHolder)convertView.getTag();
            }
            final SCNotify notify = notifies.get(position);
            // The time text is set on every row, and the time view is hidden when the formatted
            // text is empty.
            String timeText = ContentFormatter.formatSmartTime(notify.getTime());
            assert holder != null;
            holder.timeView.setText(timeText);
            holder.timeView.setVisibility(TextUtils.isEmpty(timeText) ? View.GONE : View.VISIBLE);
            // The data and click binding runs on every call, new or recycled, so a reused row
            // shows the values and click target of its current item.
            switch (notify.getType()) {
                case 0:
                    bindWordData(position, notify, holder, convertView);
                    bindWordClick(position, notify, holder);
                    break;
                case 1:
                    bindPicData(position, notify, holder, convertView);
                    bindPicClick(position, notify, holder);
                    break;
                case 2:
                    bindUrlData(position, notify, holder, convertView);
                    bindUrlClick(position, notify, holder);
                    break;
            }

            return convertView;
        }

        /**
         * Each of the three layouts has a view with the id tv_time, so the base holder's time view
         * can be set in one place.
         */
        private void bindTimeView(View convertView, BaseHolder holder) {
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        }

        private void bindWordClick(int position, SCNotify notify, BaseHolder holder) {
            ((WordHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        private void bindWordData(int position, SCNotify notify, BaseHolder holder, View convertView) {
            ((WordHolder) holder).titleView.setText(notify.getTitle());
            ((WordHolder) holder).contentView.setText(notify.getContent());
        }
        private void bindPicClick(int position, final SCNotify notify, BaseHolder holder) {
            ((PicHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPhotoBrowser(notify.getImage_only());
                }
            });
        }
        private void bindPicData(int position, SCNotify notify, BaseHolder holder, View convertView) {
              // The whole row is hidden when the picture URL is empty, and shown again when a
              // later item with a picture reuses it.
              if (TextUtils.isEmpty(notify.getImage_only())) {
                  convertView.setVisibility(View.GONE);
              } else {
                  convertView.setVisibility(View.VISIBLE);
                  // ImageLoader loads the picture asynchronously with the cached, fade-in options
                  // built in initView.
                  ImageLoader.getInstance().displayImage(notify.getImage_only(), ((PicHolder) holder).imageView, imageOptions);
              }
        }
        private void bindUrlClick(int position, final SCNotify notify, BaseHolder holder) {
            ((UrlHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An item with an empty URL opens nothing when tapped.
                    if (!TextUtils.isEmpty(notify.getUrl())) {
                        Intent jumpIntent = new Intent(getContext(), SCWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        // The web activity receives the int fromWhere 5, and the item's URL and
                        // title as the page to load and its title.
                        bundle.putInt("fromWhere", 5);
                        bundle.putString("url", notify.getUrl());
                        bundle.putString("title", notify.getTitle());
                        jumpIntent.putExtras(bundle);
                        startActivity(jumpIntent);
                    }
                }
            });
        }
        private void bindUrlData(int position, SCNotify notify, BaseHolder holder, View convertView) {
            ((UrlHolder) holder).titleView.setText(notify.getTitle());
            ((UrlHolder) holder).contentView.setText(notify.getContent());
            // Only the image view is hidden when the picture URL is empty; the title and content
            // stay visible.
            if (TextUtils.isEmpty(notify.getImage_only())){
                ((UrlHolder) holder).imageView.setVisibility(View.GONE);
            }else{
                // The image URL is loaded with the same shared options as picture rows.
                ImageLoader.getInstance().displayImage(notify.getImage_only(), ((UrlHolder) holder).imageView, imageOptions);}
        }

        /**
         * timeView is the one view that all three layouts share, so getView can set the time
         * without knowing the row type.
         */
        class BaseHolder {
            TextView timeView;
        }
        /**
         * Text rows: a title, a content line and the container that takes clicks.
         */
        class WordHolder extends BaseHolder {
            TextView titleView;
            TextView contentView;
            LinearLayout container;
        }
        /**
         * Picture rows: a rounded image view and the container whose tap opens the photo browser.
         */
        class PicHolder extends BaseHolder {
            RoundImageView imageView;
            LinearLayout container;
        }
        /**
         * Link rows: a title, a content line, an optional image and the container whose tap opens
         * the web page.
         */
        class UrlHolder extends BaseHolder {
            TextView titleView;
            TextView contentView;
            RoundImageView imageView;
            LinearLayout container;
        }

    }


}
