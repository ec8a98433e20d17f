package com.milazo.scapp.ui.controller.account.infomationmsg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import com.milazo.scapp.model.APIV2.SCJierStatus;
import com.milazo.scapp.model.APIV2.SCNewsV2;
import com.milazo.scapp.model.APIV2.SCReply;
import com.milazo.scapp.model.NFFavourite;
import com.milazo.scapp.model.NFFavourites;
import com.milazo.scapp.model.SCNotifyZan;
import com.milazo.scapp.network.Api;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.base.SCBaseFragment;
import com.milazo.scapp.ui.controller.homefrags.SCArticleActivity;
import com.milazo.scapp.ui.controller.homefrags.SCImageSetActivity;
import com.milazo.scapp.ui.controller.homefrags.status.SCJierStatusPageDetail;
import com.milazo.scapp.ui.controller.personfrags.SCAccountCenter;
import com.milazo.scapp.ui.time.ContentFormatter;
import com.milazo.scapp.ui.view.CircleImageView;
import com.milazo.scapp.ui.view.PTR.external.RefreshableListView;
import com.milazo.scapp.ui.view.PTR.lib.PullToRefreshBase;
import com.milazo.scapp.ui.view.RoundImageView;
import com.milazo.scapp.util.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment listing like notifications, paged from the server. The callback is passed through the
 * constructor, so it is lost if the system recreates the fragment with its no-argument
 * constructor.
 */
@SuppressLint("ValidFragment")
public class SCMsgZanPage extends SCBaseFragment {

    private MsgPageCallback callback;
    private RefreshableListView listView;
    private RelativeLayout emptyView;

    private DisplayImageOptions imageOptions;

    /**
     * Shared with the adapter until the first successful refresh. After that, setZans replaces the
     * adapter's list and this field is no longer read.
     */
    private ArrayList<SCNotifyZan> notifyList = new ArrayList<SCNotifyZan>();
    private ZanAdapter adapter;

    protected Api api4 = ApiManager.getInstance();
    /**
     * Index of the last page that loaded. A refresh resets it to 1, and a load-more asks for
     * pageIndex + 1.
     */
    private int pageIndex = 1;

    private int unreadCount = 0;

    public SCMsgZanPage() {
    }

    public SCMsgZanPage(MsgPageCallback callback) {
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
            callback = (MsgPageCallback) context;
        }
    }

    /**
     * Builds "name：content". Only the name and the full-width colon are orange and clickable,
     * opening the profile for id. Replies use the faded text colour for the content. A null
     * content is shown as the text "null".
     */
    private SpannableString makeClickableName(boolean isReply, String name, String content, final String id) {

        String replyTail = "：";
        // The colon is added before the span length is measured, so the click and colour cover it
        // too.
        name = name + replyTail;

        SpannableString spannableString = new SpannableString(name + content);

        ClickableSpan clickableSpan=new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openProfile(id);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour that the ForegroundColorSpan gives, without the default
                // underline.
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan,0,name.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff8c00)),
                0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isReply) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_333333_50)),
                    name.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_333333)),
                    name.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Loads page 1 on refresh, or the next page otherwise. The list is replaced on refresh and
     * appended otherwise.
     */
    private void loadZanPage(final boolean refresh) {
        // the next page index is only stored once that page has loaded
        int page;
        if (refresh) {
            pageIndex = 1;
            page = pageIndex;
        } else {
            // pageIndex is advanced only after success, so a failed load-more retries the same
            // page.
            page = pageIndex + 1;
        }
        api4.requestNotiy_zan(getContext(), page, new HttpCallBack() {
            // A success with a null or empty list is treated as the end of the data, not as an
            // error.
            public void onFavouritesLoaded(int code, String errorstr, NFFavourites nffavourites) {
                super.onConnectFinish(code, errorstr, nffavourites);
                callback.onZanPageLoaded();

                if (!isSuccessCode(code)) {
                    if (refresh) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    // Prefers the mapped message and falls back to the server's text. Nothing is
                    // shown if both are empty.
                    String message = ErrorHandler.getErrorMessage(code);
                    if (message == null) {
                        message = errorstr;
                    }
                    if (!TextUtils.isEmpty(message)) {
                        showToast(message);
                    }
                } else {
                    // 成功获取数据
                    if (nffavourites != null && nffavourites.getFavouriteList() != null && !nffavourites.getFavouriteList().isEmpty()) {
                        // 有数据
                        unreadCount = (int) nffavourites.getUnreadCount();
                        callback.setZanUnreadCount(unreadCount);
                        // A full page (size ≥ kPageSize) keeps the load-more footer. For example,
                        // a page of 7 with a page size of 20 ends paging.
                        updateFooter(nffavourites.getFavouriteList().size());
                        List<NFFavourite> faList = nffavourites.getFavouriteList();
                        // 创建新的列表
                        ArrayList<SCNotifyZan> list = new ArrayList<SCNotifyZan>();
                        list.clear();
                        for (NFFavourite fa : faList) {
                            SCNotifyZan zan = new SCNotifyZan();
                            zan.setType(fa.getType());
                            zan.setId_zans(fa.getId_zan());
                            // Assumes every item has a publisher user. A null one throws here.
                            zan.setId(fa.getPublisherUser().getIdString());
                            zan.setIcon(fa.getPublisherUser().getAvatar());
                            zan.setName(fa.getPublisherUser().getName());
                            zan.setTime(fa.getCreatedAt());
                            zan.setReply(fa.getSourceCommentView());
                            zan.setNews(fa.getArticle());
                            zan.setJierStatus(fa.getPost());
                            list.add(zan);
                        }
                        // Refresh replaces the list and resets nothing else. Load-more appends and
                        // then advances pageIndex.
                        if (refresh) {
                            emptyView.setVisibility(View.GONE);
                            adapter.setZans(list);
                        } else {
                            adapter.appendZans(list);
                            pageIndex++;
                        }
                    } else {
                        if (refresh) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        listView.setNoMoreData();
                    }
                }

                // Runs on every outcome, so the pull-to-refresh indicator always stops.
                listView.onRefreshComplete();
            }

            @Override
            public void onConnectFinish(int code, String errorstr, Object result) {
                onFavouritesLoaded(code, errorstr, (NFFavourites) result);
            }
        });
    }

    private void updateFooter(int count) {
        if (count < ApiManager.kPageSize) {
            listView.setNoMoreData();
        } else {
            listView.resetNormalFooterView();
        }
    }

    private void openProfile(String id) {
        SCAccountCenter.startFromFragment(this, id);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msg_zan;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        listView = (RefreshableListView) view.findViewById(R.id.lv_zans);
        emptyView = (RelativeLayout) view.findViewById(R.id.rl_empty);
        // Visible until the first load says otherwise.
        emptyView.setVisibility(View.VISIBLE);
        // Options object for the image loader, shared by the avatar and cover loads in the
        // adapter.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(250))
                .build();
    }

    @Override
    protected void initData() {
        // Sends the initial 0 before anything loads.
        callback.setZanUnreadCount(unreadCount);
        adapter = new ZanAdapter(getContext(), notifyList);
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The load starts one second after the pull gesture. Mode 1 refreshes, mode 2
                // loads more, and any other mode loads nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (listView.getCurrentMode()) {
                            case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
                                loadFirstPage();
                                break;
                            case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
                                loadNextPage();
                                break;
                        }
                    }
                }, 1000);
            }
        });
        loadFirstPage();
    }

    private void loadFirstPage() {
        loadZanPage(true);
    }

    private void loadNextPage() {
        loadZanPage(false);
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
    }

    /**
     * Row types come from the item type. 2 uses the status layout, and 1 and 3 use the news
     * layout.
     */
    private class ZanAdapter extends BaseAdapter {
        private Context context;
        /**
         * Replaced by the constructor argument, and again by setZans. appendZans adds to whichever
         * list is current.
         */
        private List<SCNotifyZan> zans = new ArrayList<SCNotifyZan>();

        public ZanAdapter(Context context, ArrayList<SCNotifyZan> zans) {
            this.context = context;
            this.zans = zans;
        }

        @Override
        public int getCount() {
            if (null == zans) {
                return 0;
            }
            return zans.size();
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
            // Must stay greater than the largest type value (3), or the ListView fails on
            // recycling.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            // A type outside 1–3 gets no holder, so getView would throw on the null holder.
            return zans.get(position).getType();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ZanHolder holder = null;
            // Views are inflated only when nothing is recycled. A recycled view has the same type,
            // so its tagged holder matches.
            if (null == convertView) {
                int type = getItemViewType(position);
                switch (type) {
                    case 2: {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_notify_comment_status, parent, false);
                        holder = new StatusHolder();
                        bindHolderViews(convertView, holder);
                        StatusHolder statusHolder = (StatusHolder) holder;
                        statusHolder.container = (LinearLayout) convertView.findViewById(R.id.ll_status);
                        statusHolder.postLayout = (LinearLayout) convertView.findViewById(R.id.ll_post);
                        statusHolder.statusCover = (RoundImageView) convertView.findViewById(R.id.img_status);
                        statusHolder.statusContent = (TextView) convertView.findViewById(R.id.tv_status_content);
                        statusHolder.endDivider = convertView.findViewById(R.id.v_end_status);
                        break;
                    }
                    case 1:
                    case 3: {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_notify_comment_news, parent, false);
                        holder = new NewsHolder();
                        bindHolderViews(convertView, holder);
                        NewsHolder newsHolder = (NewsHolder) holder;
                        newsHolder.container = (LinearLayout) convertView.findViewById(R.id.ll_news);
                        newsHolder.newsLayout = (RelativeLayout) convertView.findViewById(R.id.rl_news);
                        newsHolder.newsCover = (RoundImageView) convertView.findViewById(R.id.img_news);
                        newsHolder.newsTitle = (TextView) convertView.findViewById(R.id.tv_news_title);
                        newsHolder.newsContent = (TextView) convertView.findViewById(R.id.tv_news_content);
                        newsHolder.endDivider = convertView.findViewById(R.id.v_end_news);
                        break;
                    }
                    default:
                        break;
                }

                if (null != holder) {
                    convertView.setTag(holder);
                }
            } else {
                holder = (ZanHolder) convertView.getTag();
            }

            final SCNotifyZan zan = zans.get(position);

            // Binding runs on every call, because recycled views still show the previous row.
            ImageLoader.getInstance().displayImage(zan.getIcon(), holder.avatar, imageOptions);

            holder.nameView.setText(zan.getName());
            String time =  ContentFormatter.formatSmartTime(zan.getTime());
            holder.timeView.setText(time);
            holder.timeView.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
            holder.contentView.setText(zan.getContent());

            // if has reply
            if (null == zan.getReply()) {
                holder.replyLayout.setVisibility(View.GONE);
            } else {
                holder.replyLayout.setVisibility(View.VISIBLE);
                SCReply reply = zan.getReply();
                holder.replyContent.setMovementMethod(LinkMovementMethod.getInstance());
                holder.replyContent.setText(makeClickableName(true, reply.getPublisherUser().getName(), reply.getContent(), reply.getPublisherUser().getIdString()));
            }

            int type = getItemViewType(position);
            switch (type) {
                case 2: {
                    bindStatusItem(position, zan, holder);
                    bindStatusClick(position, zan, holder);
                    break;
                }
                case 1:
                case 3: {
                    bindNewsItem(position, zan, holder);
                    bindNewsClick(position, zan, holder);
                    break;
                }
                default:
                    break;
            }

            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfile(zan.getId());
                }
            });

            return convertView;
        }

        private void bindHolderViews(View v, ZanHolder holder) {
            holder.avatar = (CircleImageView) v.findViewById(R.id.img_user_icon);
            holder.nameView = (TextView) v.findViewById(R.id.tv_name);
            holder.timeView = (TextView) v.findViewById(R.id.tv_time);
            holder.contentView = (TextView) v.findViewById(R.id.tv_content);
            holder.replyLayout = (RelativeLayout) v.findViewById(R.id.rl_reply);
            holder.replyContent = (TextView) v.findViewById(R.id.tv_reply_content);
        }

        /**
         * Decrements the local unread count on each success, even for an item opened before. The
         * count can drift below the server value.
         */
        private void markZanRead(final SCNotifyZan zan) {
            api4.requestNotiy_zan_read(getContext(), zan.getId(), zan.getId_zans(), zan.getType(), new HttpResponseResultCallback() {
                @Override
                public void onConnectFinishParserResult(ResponseResult rr) {
                    super.onConnectFinishParserResult(rr);
                    if (isSuccessCode(rr.getCode())) {
                        unreadCount--;
                        callback.setZanUnreadCount(unreadCount);
                    }
                }
            });
        }

        /**
         * Each tap marks the item read before navigating. News types 0 and 2 open the article
         * screen, 1 opens the image set, and other types only mark it read.
         */
        private void bindNewsClick(final int position, final SCNotifyZan zan, final ZanHolder holder) {
            ((NewsHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    markZanRead(zan);
                    if (null != zan.getNews()) {
                        Bundle bundle;
                        Intent intent;
                        switch (zan.getNews().getNewsType()) {
                            case 2:
                            case 0:
                                bundle = new Bundle();
                                bundle.putParcelable("NewsDetail", zan.getNews());
                                intent = new Intent(getContext(), SCArticleActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                break;
                            case 1:
                                bundle = new Bundle();
                                bundle.putParcelable("NewsDetail", zan.getNews());
                                intent = new Intent(getContext(), SCImageSetActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }

        private void bindStatusClick(int position, final SCNotifyZan zan, ZanHolder holder) {
            ((StatusHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    markZanRead(zan);
                    if (null != zan.getJierStatus()) {
                        SCJierStatusPageDetail.start(context, zan.getJierStatus());
                    }
                }
            });
        }

        /**
         * Shows the first image as the cover, if any. The text is "poster name：status text".
         */
        private void bindStatusItem(int position, SCNotifyZan zan, ZanHolder holder) {
            StatusHolder statusHolder = (StatusHolder) holder;
            SCJierStatus status = zan.getJierStatus();
            if (null != status) {
                statusHolder.postLayout.setVisibility(View.VISIBLE);
                if (zan.getJierStatus().getImages() == null || zan.getJierStatus().getImages().size() == 0) {
                    statusHolder.statusCover.setVisibility(View.GONE);
                } else {
                    statusHolder.statusCover.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(zan.getJierStatus().getImages().get(0).getUrl(), statusHolder.statusCover, imageOptions);
                }
                SpannableString status_content = makeClickableName(false, zan.getJierStatus().getJierInfo().getName(), zan.getJierStatus().getContent(), zan.getJierStatus().getJierInfo().getIdString());
                statusHolder.statusContent.setText(status_content);
            } else {
                statusHolder.postLayout.setVisibility(View.GONE);
            }
            // The bottom divider is shown only on the last row.
            statusHolder.endDivider.setVisibility(position == (zans.size() - 1) ? View.VISIBLE : View.GONE);
        }

        private void bindNewsItem(int position, SCNotifyZan zan, ZanHolder holder) {
            NewsHolder newsHolder = (NewsHolder) holder;
            SCNewsV2 news = zan.getNews();
            if (null != news) {
                newsHolder.newsLayout.setVisibility(View.VISIBLE);
                if (zan.getNews().getCovers() == null || zan.getNews().getCovers().size() == 0) {
                    newsHolder.newsCover.setVisibility(View.GONE);
                } else {
                    newsHolder.newsCover.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(zan.getNews().getCovers().get(0).getUrl(), newsHolder.newsCover, imageOptions);
                }
                newsHolder.newsTitle.setText(zan.getNews().getTitle());
                newsHolder.newsContent.setText(zan.getNews().getContent());
            } else {
                newsHolder.newsLayout.setVisibility(View.GONE);
            }
            newsHolder.endDivider.setVisibility(position == (zans.size() - 1) ? View.VISIBLE : View.GONE);
        }

        /**
         * Keeps a reference to the given list instead of copying it.
         */
        public void setZans(List<SCNotifyZan> zans) {
            this.zans = zans;
            notifyDataSetChanged();
        }

        public void appendZans(List<SCNotifyZan> zans) {
            this.zans.addAll(zans);
            notifyDataSetChanged();
        }

        class ZanHolder {
            CircleImageView avatar;
            TextView nameView;
            TextView timeView;
            TextView contentView;
            RelativeLayout replyLayout;
            TextView replyContent;
        }

        class NewsHolder extends ZanHolder {
            LinearLayout container;
            RelativeLayout newsLayout;
            RoundImageView newsCover;
            TextView newsTitle;
            TextView newsContent;
            View endDivider;
        }

        class StatusHolder extends ZanHolder {
            LinearLayout container;
            LinearLayout postLayout;
            RoundImageView statusCover;
            TextView statusContent;
            View endDivider;
        }
    }
}
