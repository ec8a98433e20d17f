/*
 * Shows comment notifications in a pull-to-refresh list that loads one page at a time. initData
 * attaches the adapter and a refresh listener, then loadComments fetches a page, turns each
 * NFReply into an SCNotifyComment, and either replaces the adapter's rows (first page) or appends
 * them (later pages). CommentAdapter picks one of two row layouts by item type and binds the
 * commenter, the quoted reply and a preview of the article or post; a tap marks the notification
 * read and opens its detail screen. The page counter and unread count are shared fragment state,
 * every unread change is reported to the MsgPageCallback, and initData relies on the views and
 * image options that initView sets up.
 */
package com.milazo.scapp.ui.controller.account.infomationmsg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.milazo.scapp.model.APIV2.SCReply;
import com.milazo.scapp.model.NFComments;
import com.milazo.scapp.model.NFReply;
import com.milazo.scapp.model.SCNotifyComment;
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

@SuppressLint("ValidFragment")
public class SCMsgCommentsPage extends SCBaseFragment {
    private RefreshableListView listView;
    private RelativeLayout emptyLayout;
    private CommentAdapter adapter;
    private DisplayImageOptions imageOptions;
    /**
     * Only the adapter's initial backing list: setComments later moves the adapter onto the list
     * it is given, so after the first successful load this field no longer holds the rows shown.
     */
    private ArrayList<SCNotifyComment> comments = new ArrayList<>();
    /**
     * Receives the unread count and the page-loaded signal; it is used without a null check, so it
     * must be set before initData or any load result.
     */
    private MsgPageCallback listener;
    protected Api api2 = ApiManager.getInstance();
    /**
     * page is the last page appended to the list, counting from 1; unreadCount is the server's
     * figure from the last non-empty successful load, lowered by one per successful read request.
     */
    private int page = 1, unreadCount = 0;

    public SCMsgCommentsPage() {
    }

    public SCMsgCommentsPage(MsgPageCallback listener) {
        this.listener = listener;
    }

    /**
     * A page that the system recreates comes through the empty constructor; its host is the
     * callback then.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host context does not implement
        // MsgPageCallback.
        if (listener == null) {
            listener = (MsgPageCallback) context;
        }
    }

    /**
     * Builds "name：content" with a full-width colon; the name and colon are orange and open the
     * user's account when tapped, and the rest gets a second colour, color_333333 or, when
     * isReference is true, color_333333_50. Example: name "Ann", content "hi" gives "Ann：hi", with
     * the clickable orange span over 0–4 and the content colour over 4–6. A null name or content
     * becomes the text "null" through string concatenation.
     */
    private SpannableString createNameSpan(boolean isReference, String name, String content, final String id) {
        SpannableString spanString = null;
        if (!isReference) {// 显示正文内容
            spanString = new SpannableString(name + "：" + content);
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openAccount(id);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    // Turns off the underline that ClickableSpan's default drawing sets.
                    paint.setUnderlineText(false);
                }
            }, 0, (name + "：").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff8c00)), 0, (name + "：").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_333333)), (name + "：").length(), spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {// 显示被引用的内容
            spanString = new SpannableString(name + "：" + content);
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openAccount(id);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    paint.setUnderlineText(false);
                }
            }, 0, (name + "：").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff8c00)), 0, (name + "：").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_333333_50)), (name + "：").length(), spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }

    /**
     * Requests page 1 when isFirstPage is true and page + 1 otherwise, but page only advances
     * after a non-empty next page arrives. A failed or empty next-page request therefore leaves
     * page unchanged, and the next pull-up asks for the same page again. Example: with page 2, a
     * pull-up requests 3; if page 3 returns rows they are appended and page becomes 3.
     */
    private void loadComments(final boolean isFirstPage) {
        int requestPage;
        if (isFirstPage) {
            // Reset before the request is sent, so a pull-down restarts the numbering even if that
            // request then fails.
            page = 1;
            requestPage = page;
        } else {
            requestPage = page + 1;
        }
        // onConnectFinish is overridden below to cast its result to NFComments and pass it to
        // onCommentsLoaded; a result of any other type would throw ClassCastException there.
        api2.requestNotiy_comments(getContext(), requestPage, new HttpCallBack() {
            public void onCommentsLoaded(int status, String message, NFComments response) {
                // Runs the base callback's handling first, then signals the host on every outcome,
                // whether or not the request succeeded.
                super.onConnectFinish(status, message, response);
                listener.onCommentsPageLoaded();
                if (isSuccessCode(status)) {
                    // A null response, a null reply list and an empty list are all handled the
                    // same way, as "no more data".
                    if (response != null && response.getReplys() != null && !response.getReplys().isEmpty()) {
                        // The unread count is refreshed only from non-empty results; an empty page
                        // keeps the previous count.
                        unreadCount = (int) response.getUnreadCount();
                        listener.setCommentUnreadCount(unreadCount);
                        // Decided from this page's size before its rows are added, so the footer
                        // reflects whether this page was full.
                        updateFooter(response.getReplys().size());
                        // parse results
                        List<SCNotifyComment> replys = new ArrayList<>();
                        replys.clear();
                        for (NFReply nfReply : response.getReplys()) {
                            SCNotifyComment comment = new SCNotifyComment();
                            comment.setType(nfReply.getObjectType());
                            comment.setId_comments(nfReply.getId());
                            // setId stores the publisher's id string, which the avatar tap later
                            // opens; setId_comments stores the reply's own id, which markAsRead
                            // sends.
                            comment.setId(nfReply.getPublisherUser().getIdString());
                            comment.setIcon(nfReply.getPublisherUser().getAvatar());
                            comment.setName(nfReply.getPublisherUser().getName());
                            comment.setTime(nfReply.getCreatedAt());
                            comment.setContent(nfReply.getContent());
                            comment.setReply(nfReply.getSourceCommentView());
                            comment.setNews(nfReply.getArticle());
                            comment.setJierStatus(nfReply.getPosts());
                            comment.setRead(nfReply.getReadStatus());
                            replys.add(comment);
                        }

                        // The first page replaces the adapter's rows and hides the empty view;
                        // later pages are appended and move page forward.
                        if (isFirstPage) {
                            emptyLayout.setVisibility(View.GONE);
                            adapter.setComments(replys);
                        } else {
                            adapter.addComments(replys);
                            page++;
                        }
                    } else {
                        // An empty first page shows the empty view, an empty later page keeps the
                        // current rows, and in both cases the footer switches to no more data.
                        if (isFirstPage) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        listView.setNoMoreData();
                    }
                } else {
                    // On a failed status the first page shows the empty view, but the adapter
                    // keeps whatever rows it already had.
                    if (isFirstPage) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    // ErrorHandler's text for the status is used first; when it is null the server
                    // message is used instead, and an empty result shows no toast.
                    String errorMsg = ErrorHandler.getErrorMessage(status);
                    if (errorMsg == null) {
                        errorMsg = message;
                    }
                    if (!TextUtils.isEmpty(errorMsg)) {
                        showToast(errorMsg);
                    }
                }
                // Reached on every branch, so the list leaves its refreshing state after a
                // success, an empty page or an error.
                listView.onRefreshComplete();
            }

            @Override
            public void onConnectFinish(int status, String message, Object result) {
                onCommentsLoaded(status, message, (NFComments) result);
            }
        });
    }

    /**
     * A page shorter than ApiManager.kPageSize means the server has nothing further, so the
     * pull-up footer is disabled. A full page restores the normal footer so another pull-up can
     * load more; a full last page therefore needs one more, empty, request before the footer
     * stops.
     */
    private void updateFooter(int count) {
        if (count < ApiManager.kPageSize) {
            listView.setNoMoreData();
        } else {
            listView.resetNormalFooterView();
        }
    }

    /**
     * Opens the account centre for the given user id string, started from this fragment.
     */
    private void openAccount(String id) {
        SCAccountCenter.startFromFragment(this, id);
    }

    private void loadFirstPage() {
        loadComments(true);
    }

    private void loadNextPage() {
        loadComments(false);
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        listView = ((RefreshableListView) rootView.findViewById(R.id.lv_commnets));
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_empty);
        // Visible from the start, so the empty screen shows until the first page returns rows.
        emptyLayout.setVisibility(View.VISIBLE);
        // Shared by the avatar and preview images: cached in memory and on disk, fading in over
        // 250 ms.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(250))
                .build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msg_comment;
    }

    @Override
    protected void initData() {
        // Reports the starting count of 0 before any response arrives.
        listener.setCommentUnreadCount(unreadCount);
        // The adapter starts on the fragment's empty list; the first successful load then gives it
        // a list of its own.
        adapter = new CommentAdapter(getContext(), comments);
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The load starts one second after the refresh gesture, on the Looper of the
                // thread that creates the Handler. Modes other than pull-down and pull-up load
                // nothing.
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
        // Loads page 1 once at setup, without waiting for a gesture.
        loadFirstPage();
    }

    /**
     * Backs the list with SCNotifyComment rows and uses each item's type as its ListView view
     * type, so type 0 (article or image set) and type 1 (post) rows are inflated and recycled
     * separately.
     */
    private class CommentAdapter extends BaseAdapter {
        private List<SCNotifyComment> comments = new ArrayList<>();
        private Context context;

        public CommentAdapter(Context context, ArrayList<SCNotifyComment> comments) {
            this.context = context;
            this.comments = comments;
        }

        /**
         * Replaces the list reference instead of copying into it, so later addComments calls
         * append to the list passed here.
         */
        public void setComments(List<SCNotifyComment> comments) {
            this.comments = comments;
            notifyDataSetChanged();
        }

        public void addComments(List<SCNotifyComment> pComments) {
            comments.addAll(pComments);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns 0 when setComments was given null.
            return comments == null ? 0 : comments.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The comment's type is used directly, so only types 0 and 1 are valid: ListView
            // accepts view types from 0 to getViewTypeCount() - 1, and getView inflates layouts
            // only for these two.
            return comments.get(position).getType();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // ListView only passes back a convertView created for the same view type, so the
            // holder in its tag matches the NewsHolder or StatusHolder casts below.
            if (convertView == null) {
                switch (getItemViewType(position)) {
                    case 0:// news
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_notify_comment_news, parent, false);
                        holder = new NewsHolder();
                        // bindViews fills the fields that both layouts share before the
                        // article-specific views are looked up.
                        bindViews(convertView, holder);
                        ((NewsHolder) holder).newsLayout = (LinearLayout) convertView.findViewById(R.id.ll_news);
                        ((NewsHolder) holder).newsContainer = (RelativeLayout) convertView.findViewById(R.id.rl_news);
                        ((NewsHolder) holder).newsImage = (RoundImageView) convertView.findViewById(R.id.img_news);
                        ((NewsHolder) holder).newsTitle = (TextView) convertView.findViewById(R.id.tv_news_title);
                        ((NewsHolder) holder).newsContent = (TextView) convertView.findViewById(R.id.tv_news_content);
                        ((NewsHolder) holder).newsEndDivider = convertView.findViewById(R.id.v_end_news);
                        convertView.setTag(holder);
                        break;
                    case 1:// jierStatus
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_notify_comment_status, parent, false);
                        holder = new StatusHolder();
                        bindViews(convertView, holder);
                        ((StatusHolder) holder).statusLayout = (LinearLayout) convertView.findViewById(R.id.ll_status);
                        ((StatusHolder) holder).postLayout = (LinearLayout) convertView.findViewById(R.id.ll_post);
                        ((StatusHolder) holder).statusImage = (RoundImageView) convertView.findViewById(R.id.img_status);
                        ((StatusHolder) holder).statusContent = (TextView) convertView.findViewById(R.id.tv_status_content);
                        ((StatusHolder) holder).statusEndDivider = convertView.findViewById(R.id.v_end_status);
                        convertView.setTag(holder);
                        break;
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SCNotifyComment comment = comments.get(position);
            // bind views
            ImageLoader.getInstance().displayImage(comment.getIcon(), holder.userIcon, imageOptions);
            holder.nameView.setText(comment.getName());
            String timeStr = ContentFormatter.formatSmartTime(comment.getTime());
            holder.timeView.setText(timeStr);
            // Hidden when ContentFormatter returns an empty string for the time.
            holder.timeView.setVisibility(TextUtils.isEmpty(timeStr) ? View.GONE : View.VISIBLE);
            holder.contentView.setText(comment.getContent());
            // Both branches set visibility because rows are recycled; leaving one out would keep
            // the quote of whichever comment last used the view.
            if (comment.getReply() == null) {
                holder.replyLayout.setVisibility(View.GONE);
            } else {
                holder.replyLayout.setVisibility(View.VISIBLE);
                SCReply reply = comment.getReply();
                // LinkMovementMethod lets the ClickableSpan on the quoted author's name receive
                // taps.
                holder.replyContent.setMovementMethod(LinkMovementMethod.getInstance());
                // isReference is true, so the quoted comment's content is drawn in
                // color_333333_50.
                holder.replyContent.setText(createNameSpan(true, reply.getPublisherUser().getName(), reply.getContent(), reply.getPublisherUser().getIdString()));
            }
            // Type-specific binding runs after the shared fields, using the same type that chose
            // the layout.
            switch (getItemViewType(position)) {
                case 0:// 文章或图集
                    bindNewsItem(position, comment, holder);
                    bindNewsClick(position, comment, holder);
                    break;
                case 1:
                    bindStatusItem(position, comment, holder);
                    bindStatusClick(position, comment, holder);
                    break;
            }

            // Listeners are attached again on every bind, so a recycled row opens the account of
            // its current comment and not the one it was created for.
            holder.userIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAccount(comment.getId());
                }
            });

            return convertView;
        }

        /**
         * Shows the article preview with its first cover image, or hides the preview when there is
         * no article. The end divider appears only under the last row; for example, with 5 rows
         * only position 4 shows it.
         */
        private void bindNewsItem(int position, final SCNotifyComment comment, ViewHolder holder) {
            if (comment.getNews() != null) {
                ((NewsHolder) holder).newsContainer.setVisibility(View.VISIBLE);
                String imageUrl = null;
                // A null or empty cover list hides the image, so a recycled row does not keep an
                // earlier row's picture.
                if (comment.getNews().getCovers() == null || comment.getNews().getCovers().size() == 0)
                    ((NewsHolder) holder).newsImage.setVisibility(View.GONE);
                else {
                    ((NewsHolder) holder).newsImage.setVisibility(View.VISIBLE);
                    imageUrl = comment.getNews().getCovers().get(0).getUrl();
                    ImageLoader.getInstance().displayImage(imageUrl, ((NewsHolder) holder).newsImage, imageOptions);
                }
                ((NewsHolder) holder).newsTitle.setText(comment.getNews().getTitle());
                ((NewsHolder) holder).newsContent.setText(comment.getNews().getContent());
            } else
                ((NewsHolder) holder).newsContainer.setVisibility(View.GONE);
            ((NewsHolder) holder).newsEndDivider.setVisibility(position == comments.size() - 1 ? View.VISIBLE : View.GONE);
        }

        /**
         * Same pattern for posts: it shows the first image, then the post author's name and the
         * content through createNameSpan with isReference false, so the content keeps
         * color_333333. The end divider again appears only on the last row.
         */
        private void bindStatusItem(int position, final SCNotifyComment comment, ViewHolder holder) {
            if (comment.getJierStatus() != null) {
                ((StatusHolder) holder).postLayout.setVisibility(View.VISIBLE);
                String imageUrl = null;
                if (comment.getJierStatus().getImages() == null || comment.getJierStatus().getImages().size() == 0)
                    ((StatusHolder) holder).statusImage.setVisibility(View.GONE);
                else {
                    ((StatusHolder) holder).statusImage.setVisibility(View.VISIBLE);
                    imageUrl = comment.getJierStatus().getImages().get(0).getUrl();
                    ImageLoader.getInstance().displayImage(imageUrl, ((StatusHolder) holder).statusImage, imageOptions);
                }
                ((StatusHolder) holder).statusContent.setText(createNameSpan(false, comment.getJierStatus().getJierInfo().getName(), comment.getJierStatus().getContent(), comment.getJierStatus().getJierInfo().getIdString()));
            } else
                ((StatusHolder) holder).postLayout.setVisibility(View.GONE);
            ((StatusHolder) holder).statusEndDivider.setVisibility(position == comments.size() - 1 ? View.VISIBLE : View.GONE);
        }

        /**
         * A tap first sends the read request, whether or not the comment has an article, and then
         * opens the article. newsType 0 and 2 open SCArticleActivity and 1 opens
         * SCImageSetActivity, each with the article as the NewsDetail parcelable; any other type
         * is only marked read.
         */
        private void bindNewsClick(final int position, final SCNotifyComment comment, ViewHolder holder) {
            ((NewsHolder) holder).newsLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    markAsRead(comment.getId_comments());
                    if (comment.getNews() != null) {
                        Intent mIntent = null;
                        switch (comment.getNews().getNewsType()) {
                            case 0:
                            case 2:
                                Bundle mBundle = new Bundle();
                                mBundle.putParcelable("NewsDetail", comment.getNews());
                                mIntent = new Intent(getContext(), SCArticleActivity.class);
                                mIntent.putExtras(mBundle);
                                startActivity(mIntent);
                                break;
                            case 1:
                                Bundle imageBundle = new Bundle();
                                imageBundle.putParcelable("NewsDetail", comment.getNews());
                                mIntent = new Intent(getContext(), SCImageSetActivity.class);
                                mIntent.putExtras(imageBundle);
                                startActivity(mIntent);
                                break;
                        }
                    }
                }
            });
        }

        /**
         * A tap sends the read request and, when the comment carries a post, opens its detail page
         * with the adapter's context.
         */
        private void bindStatusClick(int position, final SCNotifyComment comment, ViewHolder holder) {
            ((StatusHolder) holder).statusLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    markAsRead(comment.getId_comments());
                    if (comment.getJierStatus() != null) {
                        final SCJierStatus jstatus = comment.getJierStatus();
                        SCJierStatusPageDetail.start(context, jstatus);
                    }
                }
            });
        }

        /**
         * Sends the read request for the reply id; on a success code it lowers the fragment's
         * unreadCount by one and reports the new value to the listener.
         */
        private void markAsRead(long id) {
            api2.requestNotiy_comments_read(getContext(), id, new HttpResponseResultCallback() {
                @Override
                public void onConnectFinishParserResult(ResponseResult result) {
                    super.onConnectFinishParserResult(result);
                    if (isSuccessCode(result.getCode())) {
                        unreadCount--;
                        listener.setCommentUnreadCount(unreadCount);
                    }
                }
            });
        }

        /**
         * Looks up the views that both row layouts share under the same ids, so the shared binding
         * in getView works for either holder.
         */
        private void bindViews(View v, ViewHolder holder) {
            holder.userIcon = (CircleImageView) v.findViewById(R.id.img_user_icon);
            holder.nameView = (TextView) v.findViewById(R.id.tv_name);
            holder.timeView = (TextView) v.findViewById(R.id.tv_time);
            holder.contentView = (TextView) v.findViewById(R.id.tv_content);
            holder.replyLayout = (RelativeLayout) v.findViewById(R.id.rl_reply);
            holder.replyContent = (TextView) v.findViewById(R.id.tv_reply_content);
        }

        /**
         * Holds the views common to both row layouts; the subclasses add the article or post
         * preview views.
         */
        class ViewHolder {
            CircleImageView userIcon;
            TextView nameView;
            TextView timeView;
            TextView contentView;
            RelativeLayout replyLayout;
            TextView replyContent;
        }

        /**
         * newsLayout receives the tap, and newsContainer is the preview that is hidden when there
         * is no article.
         */
        class NewsHolder extends ViewHolder {
            LinearLayout newsLayout;
            RelativeLayout newsContainer;
            RoundImageView newsImage;
            TextView newsTitle;
            TextView newsContent;
            View newsEndDivider;
        }

        /**
         * statusLayout receives the tap, and postLayout is the preview that is hidden when there
         * is no post.
         */
        class StatusHolder extends ViewHolder {
            LinearLayout statusLayout;
            LinearLayout postLayout;
            RoundImageView statusImage;
            TextView statusContent;
            View statusEndDivider;
        }
    }
}
