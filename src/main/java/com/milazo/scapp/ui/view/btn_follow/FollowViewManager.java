/*
 * Holds a process-wide singleton list of FollowView instances, which add themselves when
 * constructed. refreshFollowStatus restyles the views bound to one identifier, and the
 * removeFollows overloads drop views whose tag under a key equals a given string, so views of a
 * closed window are no longer held or refreshed.
 */
package com.milazo.scapp.ui.view.btn_follow;

import com.milazo.scapp.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FollowViewManager {

    private static volatile FollowViewManager followViewManager;

    private FollowViewManager() {}

    public static FollowViewManager getInstance() {
        if(followViewManager == null) {
            synchronized (FollowViewManager.class) {
                if(followViewManager == null) {
                    followViewManager = new FollowViewManager();
                }
            }
        }

        return followViewManager;
    }

    /**
     * Plain list filled from FollowView constructors; entries stay referenced until removed.
     */
    private List<FollowView> list = new ArrayList<>();

    public void addFollowView(FollowView followView) {
        list.add(followView);
    }

    public void clearAllFollow() {
        list.clear();
    }

    public List<FollowView> getList() {
        return list;
    }

    /**
     * 关注状态变化时，刷新对应jier_id的所有follow显示状态
     * @param jier_id
     */
    public void refreshFollowStatus(String jier_id) {
        for (FollowView followView : list) {
            // Views with no identifier set yet are skipped, and a null argument matches no view.
            if(followView.getJier_id() != null && followView.getJier_id().equals(jier_id)) {
                followView.setFollow();
            }
        }
    }

    /**
     * 移除指定tag值的follow
     * @param tag_id
     * @param tag_content
     */
    public void removeFollows(int tag_id, String tag_content) {
        if(list == null) {
            return;
        }

        Iterator<FollowView> iterator = list.iterator();
        for(;iterator.hasNext();) {
            FollowView followView = iterator.next();
            // equals is called on tag_content, so it must be non-null; a view with no tag under
            // tag_id yields null and is kept.
            if(tag_content.equals(followView.getTag(tag_id))) {
                // Removing through the iterator rather than the list keeps the loop from failing
                // with ConcurrentModificationException.
                iterator.remove();
            }
        }
    }
    /**
     * 移除窗口标记为指定值的follow
     * @param tag_content
     */
    public void removeFollows(String tag_content) {
        if(list == null) {
            return;
        }

        Iterator<FollowView> iterator = list.iterator();
        for(;iterator.hasNext();) {
            FollowView followView = iterator.next();
            if(tag_content.equals(followView.getTag(R.id.tag_follow_windows))) {
                iterator.remove();
            }
        }
    }
}
