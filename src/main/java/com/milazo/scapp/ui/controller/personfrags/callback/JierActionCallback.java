/*
 * Callback contract for actions on status items: showing or hiding a message, opening a reply
 * dialog tied to a status or comment, updating praise counts and status views, binding comment
 * text into TextViews, and setting a user's follow state.
 */
package com.milazo.scapp.ui.controller.personfrags.callback;

import android.view.ViewGroup;
import android.widget.TextView;

import com.milazo.scapp.model.APIV2.SCComment;
import com.milazo.scapp.model.APIV2.SCJierStatus;
import com.milazo.scapp.ui.controller.homefrags.statuslist.StatusListAdapter.StatusViewHolder;

import java.util.List;

public interface JierActionCallback {
    void showMessage(boolean isShow, String text);
    void showReplyDialog(int replyStyle, String toName, long statusId, long commentId, int type, final ViewGroup footContent, StatusViewHolder statusViewHolder);
    void updatePraiseCount(long jid, int count);
    void updateStatus(SCJierStatus status, int type);

    void bindCommentText(long jid, SCComment comment, List<TextView> user, String weather);
    void updateStatusView(SCJierStatus jierStatus, int likesDetail);

    void setFollowState(String userId, boolean follow);
}
