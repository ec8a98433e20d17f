/*
 * Shows a small copy, reply, report and delete menu for a selected comment, built either for an
 * Activity host or for a Fragment host; each constructor inflates pop_choose_content and wires the
 * same click listener. Before the popup is shown, the caller supplies state: setContent gives the
 * text to copy, getFromType_Data or setComment_Data give the comment, fromType and status id, and
 * isSelf and hid_report decide which rows are visible. Each action checks the host's concrete
 * type, calls that screen's method and then dismisses the popup. On dismissal or an outside touch,
 * the host's highlight-clearing method is called.
 */
package com.milazo.scapp.ui.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCComment;
import com.milazo.scapp.ui.controller.homefrags.SCArticleActivity;
import com.milazo.scapp.ui.controller.homefrags.SCImageSetActivity;
import com.milazo.scapp.ui.controller.homefrags.SCJierStatusPage;
import com.milazo.scapp.ui.controller.homefrags.status.SCAccusationActivity;
import com.milazo.scapp.ui.controller.homefrags.status.SCJierStatusPageDetail;
import com.milazo.scapp.util.AppUtils;

public class ChooseContentPopup extends PopupWindow {

    private Activity activity;
    private Fragment fragment;
    private View rootView;
    /**
     * Defaults to 0 and is set by getFromType_Data. When it is 0, the comment is cleared and
     * onDismiss in activity mode restores the window alpha; the value is also passed to the
     * article and image-set hosts' deleteComment.
     */
    private int fromType = 0;
    /**
     * Passed unchanged to the article and image-set hosts' deleteComment.
     */
    private boolean isLv2_top;
    private TextView tv_report;
    private View reportDivider;
    private TextView tv_copy;
    private LinearLayout ll_delete;
    private LinearLayout ll_reply_comments;
    /**
     * Status id sent to the status pages' delete and reply calls; it stays 0 until setComment_Data
     * is called.
     */
    private long status_id;

    /**
     * Activity-host constructor: fragment stays null, so the click listener runs only its activity
     * branches.
     */
    public ChooseContentPopup(Activity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.pop_choose_content, null);
        setContentView(rootView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popupwindow_choose_content);//动画效果
        //设置弹出窗体的透明背景
        this.setBackgroundDrawable(ContextCompat.getDrawable(this.activity, R.color.color_00000000));
        //设置弹出窗体可点击
        this.setFocusable(true);
        this.setTouchable(true);
        //弹出窗体消失时恢复状态
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (ChooseContentPopup.this.activity instanceof SCArticleActivity) {
                    ((SCArticleActivity) ChooseContentPopup.this.activity).resetCommentBackground();
                }
                if (ChooseContentPopup.this.activity instanceof SCImageSetActivity) {
                    ((SCImageSetActivity) ChooseContentPopup.this.activity).clearChosenBackground();
                }
                if (ChooseContentPopup.this.activity instanceof SCJierStatusPageDetail) {
                    ((SCJierStatusPageDetail) ChooseContentPopup.this.activity).clearAnchor();
                }
                // Only this listener checks fromType; the fragment constructor's listener restores
                // alpha on every dismissal. For example, after getFromType_Data(1, ...) the
                // activity's alpha is left as it is here.
                if (fromType == 0) {
                    AppUtils.restoreWindowAlpha(ChooseContentPopup.this.activity);
                }

            }
        });

        // On an outside touch, clears the host's highlight the same way onDismiss does, then
        // consumes the event so PopupWindow's own outside handling does not get it.
        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (ChooseContentPopup.this.activity instanceof SCArticleActivity) {
                        ((SCArticleActivity) ChooseContentPopup.this.activity).resetCommentBackground();
                    }
                    if (ChooseContentPopup.this.activity instanceof SCImageSetActivity) {
                        ((SCImageSetActivity) ChooseContentPopup.this.activity).clearChosenBackground();
                    }
                    if (ChooseContentPopup.this.activity instanceof SCJierStatusPageDetail) {
                        ((SCJierStatusPageDetail) ChooseContentPopup.this.activity).clearAnchor();
                    }
                    return true;
                }
                return false;
            }
        });

        tv_copy = (TextView) rootView.findViewById(R.id.tv_copy);
        ll_reply_comments = (LinearLayout) rootView.findViewById(R.id.ll_reply_comments);
        reportDivider = rootView.findViewById(R.id.v_0);
        tv_report = (TextView) rootView.findViewById(R.id.tv_report);
        ll_delete = (LinearLayout) rootView.findViewById(R.id.ll_delete);
        //状态页进来时显示回复按钮
        if(activity instanceof SCJierStatusPageDetail) {
            ll_reply_comments.setVisibility(View.VISIBLE);
        }else {
            ll_reply_comments.setVisibility(View.GONE);
        }
        // All rows share one listener that switches on the view id.
        tv_copy.setOnClickListener(chooseContentListener);
        ll_reply_comments.setOnClickListener(chooseContentListener);
        tv_report.setOnClickListener(chooseContentListener);
        ll_delete.setOnClickListener(chooseContentListener);
        //允许popWindow外的区域点击
        setOutsideTouchable(true);
    }

    /**
     * Fragment-host constructor: activity stays null, and ll_reply_comments is never looked up, so
     * it stays null. isSelf_Posts still works, because its instanceof check is false for a null
     * activity.
     */
    public ChooseContentPopup(final Fragment fragment) {
        this.fragment = fragment;
        rootView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.pop_choose_content, null);
        setContentView(rootView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popupwindow_choose_content);//动画效果
        //设置弹出窗体的透明背景
        this.setBackgroundDrawable(ContextCompat.getDrawable(fragment.getContext(), R.color.color_00000000));
        //设置弹出窗体可点击
        this.setFocusable(true);
        this.setTouchable(true);
        //弹出窗体消失时恢复状态
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (fragment instanceof SCJierStatusPage)
                    ((SCJierStatusPage) fragment).clearCommentHighlight();
                // Uses the fragment's context and does not depend on fromType.
                AppUtils.restoreWindowAlpha(fragment.getContext());
            }
        });
        //拦截popWindow外的区域点击
        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (fragment instanceof SCJierStatusPage)
                        ((SCJierStatusPage) fragment).clearCommentHighlight();
                    return true;
                }
                return false;
            }
        });

        tv_report = (TextView) rootView.findViewById(R.id.tv_report);
        reportDivider = rootView.findViewById(R.id.v_0);
        tv_copy = (TextView) rootView.findViewById(R.id.tv_copy);
        ll_delete = (LinearLayout) rootView.findViewById(R.id.ll_delete);
        // Report and its divider are always hidden for fragment hosts, so the report listener
        // attached below cannot be tapped.
        tv_report.setVisibility(View.GONE);
        reportDivider.setVisibility(View.GONE);
        tv_report.setOnClickListener(chooseContentListener);
        tv_copy.setOnClickListener(chooseContentListener);
        ll_delete.setOnClickListener(chooseContentListener);
        //允许popWindow外的区域点击
        setOutsideTouchable(true);
    }

    /**
     * Returns true once the clip is set, and false if getting the service or setting the clip
     * throws.
     */
    private boolean copy(Activity activity, String copy_str) {
        try {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            ClipData clip = ClipData.newPlainText("Label", copy_str);
            cm.setPrimaryClip(clip);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * With fromType 0 the passed comment is dropped. For example, getFromType_Data(0, true, c)
     * leaves comment null, so report and reply do nothing and delete receives null, unless
     * setComment_Data runs afterwards; whichever call runs last sets comment.
     */
    public void getFromType_Data(int fromType, boolean isLv2_top, SCComment comment) {
        this.fromType = fromType;
        this.isLv2_top = isLv2_top;
        if (fromType == 0) {
            this.comment = null;
        } else {
            this.comment = comment;
        }
    }

    private SCComment comment;
    private String content;

    /**
     * Hides the report row and its divider; nothing in this class makes them visible again, so a
     * reused popup keeps them hidden.
     */
    public void hid_report() {
        tv_report.setVisibility(View.GONE);
        reportDivider.setVisibility(View.GONE);
    }

    /**
     * @param isSelf true : self; false : other
     */
    public void isSelf(boolean isSelf) {
        // Delete is shown only for the user's own content; isSelf_Posts then adjusts the reply
        // row.
        if (isSelf) {
            ll_delete.setVisibility(View.VISIBLE);
        } else {
            ll_delete.setVisibility(View.GONE);
        }
        isSelf_Posts(isSelf);
    }

    /**
     * Cases that end with break reach the dismiss at the bottom; default and the early return in
     * report leave the popup open.
     */
    private View.OnClickListener chooseContentListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_copy://复制
                    if (ChooseContentPopup.this.activity != null) {
                        // Null or empty content is copied as an empty string, then the host's
                        // highlight is cleared and a toast is shown.
                        copy(ChooseContentPopup.this.activity, TextUtils.isEmpty(content) ? "" : content);
                        if (ChooseContentPopup.this.activity instanceof SCArticleActivity) {
                            ((SCArticleActivity) ChooseContentPopup.this.activity).resetCommentBackground();
                        }

                        if (ChooseContentPopup.this.activity instanceof SCImageSetActivity) {
                            ((SCImageSetActivity) ChooseContentPopup.this.activity).clearChosenBackground();
                        }
                        if (ChooseContentPopup.this.activity instanceof SCJierStatusPageDetail) {
                            ((SCJierStatusPageDetail) ChooseContentPopup.this.activity).clearAnchor();
                        }
                        ChooseContentPopup.this.showToast(ChooseContentPopup.this.activity, "内容已复制");
                    }
                    // Each constructor sets only one of activity and fragment, so at most one of
                    // these two branches runs.
                    if (ChooseContentPopup.this.fragment != null) {
                        copy(ChooseContentPopup.this.fragment.getActivity(), TextUtils.isEmpty(content) ? "" : content);
                        if (ChooseContentPopup.this.fragment instanceof SCJierStatusPage) {
                            ((SCJierStatusPage) ChooseContentPopup.this.fragment).clearCommentHighlight();
                        }
                        ChooseContentPopup.this.showToast(ChooseContentPopup.this.fragment.getActivity(), "内容已复制");
                    }
                    break;
                case R.id.tv_report://举报
                    // Article and image-set hosts only get reportSelectedComment. For any host other than
                    // the status detail page, the method returns early and the popup stays open.
                    if (ChooseContentPopup.this.activity instanceof SCArticleActivity) {
                        ((SCArticleActivity) ChooseContentPopup.this.activity).reportSelectedComment();
                    }
                    if (ChooseContentPopup.this.activity instanceof SCImageSetActivity) {
                        ((SCImageSetActivity) ChooseContentPopup.this.activity).reportSelectedComment();
                    }
                    // Only this host opens SCAccusationActivity for the stored comment; with a
                    // null comment the popup is simply dismissed.
                    if (ChooseContentPopup.this.activity instanceof SCJierStatusPageDetail) {
                        if (comment != null)
                            SCAccusationActivity.startForComment(ChooseContentPopup.this.activity, comment, true);
                    } else {
                        // 非状态详情页不关闭弹窗
                        return;
                    }
                    break;
                case R.id.ll_delete://删除
                    // Each host type has its own delete call. Article and image-set hosts take
                    // fromType, isLv2_top and the comment; the status detail page takes status_id
                    // and the comment. Each call is followed by that host's highlight reset.
                    if (ChooseContentPopup.this.activity != null) {
                        if (ChooseContentPopup.this.activity instanceof SCArticleActivity) {
                            ((SCArticleActivity) ChooseContentPopup.this.activity).deleteComment(fromType, isLv2_top, comment);
                            ((SCArticleActivity) ChooseContentPopup.this.activity).resetCommentBackground();
                        } else if (ChooseContentPopup.this.activity instanceof SCImageSetActivity) {
                            ((SCImageSetActivity) ChooseContentPopup.this.activity).deleteComment(fromType, isLv2_top, comment);
                            ((SCImageSetActivity) ChooseContentPopup.this.activity).clearChosenBackground();
                        } else if (ChooseContentPopup.this.activity instanceof SCJierStatusPageDetail) {
                            ((SCJierStatusPageDetail) ChooseContentPopup.this.activity).deleteComment(status_id, comment);
                            ((SCJierStatusPageDetail) ChooseContentPopup.this.activity).clearAnchor();
                        }
                    }
                    // No highlight is cleared here for fragment hosts; SCJierStatusPage's
                    // highlight is cleared by onDismiss when dismiss runs below.
                    if (ChooseContentPopup.this.fragment != null) {
                        if (ChooseContentPopup.this.fragment instanceof SCJierStatusPage)
                            ((SCJierStatusPage) ChooseContentPopup.this.fragment).deleteComment(status_id, comment);
                    }
                    break;
                // The cast assumes a SCJierStatusPageDetail host. This holds because the reply row
                // is hidden for every other activity and is never wired in fragment mode.
                case R.id.ll_reply_comments:
                    //点击回复
                    if (comment != null) {
                        ((SCJierStatusPageDetail) ChooseContentPopup.this.activity).replyComment(status_id, comment);
                    }
                    break;

                default:
                    return;
            }
            ChooseContentPopup.this.dismiss();
        }
    };

    /**
     * Sets status_id and comment directly, without the fromType rule that getFromType_Data
     * applies.
     */
    public void setComment_Data(long status_id, SCComment comment) {
        this.status_id = status_id;
        this.comment = comment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Does nothing for empty text; otherwise shows a short toast using the given activity as
     * context.
     */
    private void showToast(Activity mActivity, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Toast.makeText(mActivity, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * 回复按钮根据是否是自己的评论显示
     *
     * @param isSelf true:自己
     */
    private void isSelf_Posts(boolean isSelf) {
        // Only the status detail host changes the reply row: it is hidden for the user's own
        // comment and shown otherwise, overriding what the constructor set.
        if (activity instanceof SCJierStatusPageDetail) {
            ll_reply_comments.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        }
    }
}
