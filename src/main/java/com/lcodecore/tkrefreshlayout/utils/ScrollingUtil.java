/*
 * Reports whether a scrollable view is at its top or bottom edge, and scrolls a view by a vertical
 * distance. isViewToTop and isViewToBottom choose a check by the view's runtime type, so callers
 * pass only the view and a touch slop. AbsListView and RecyclerView get checks based on positions
 * and offsets, WebView a check on content height, and other views one on scrollY. All methods are
 * static and keep no state, so each answer reflects the view's last completed layout.
 */
package com.lcodecore.tkrefreshlayout.utils;

import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 描述：View 是否顶部/滑动到底部的检测工具
 */
public class ScrollingUtil {

    /**
     * Reads the top decoration inset of a child through a private field found by reflection;
     * returns 0 if the field is missing or unreadable, so the top check then ignores decorations.
     */
    private static int getRecyclerViewItemTopInset(RecyclerView.LayoutParams lp) {
        // Starts at 0, so any failure below leaves the inset out of the sum. A null Rect throws at
        // the read of top and is caught like the other errors.
        int top = 0;
        try {
            // getDeclaredField does not search superclasses, so the field must be declared on
            // RecyclerView.LayoutParams itself.
            Field field = RecyclerView.LayoutParams.class.getDeclaredField("mDecorInsets");
            // The field is not public, so without this call field.get throws
            // IllegalAccessException, which the catch turns into 0.
            field.setAccessible(true);
            Rect decorInsets = (Rect) field.get(lp);

            top = decorInsets.top;
        } catch (Exception e) {
            // The failure is only printed, so callers cannot tell an unreadable field from a real
            // zero inset.
            e.printStackTrace();
        }
        return top;
    }

    /**
     * True when the list is at its top: no layout manager or no items count as top, and the first
     * child must sit exactly at the top edge after margins, insets and padding.
     */
    public static boolean isRecyclerViewToTop(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return true;
            }
            if (layoutManager.getItemCount() == 0 ) {
                return true;
            }

            int top = 0;
            // With no attached children top stays 0, so only the first visible position decides.
            if ( recyclerView.getChildCount() > 0) {
                View childAt = recyclerView.getChildAt(0);
                //如果这个view全部展示
                if (childAt!= null && childAt.getMeasuredHeight() >= recyclerView.getMeasuredHeight()) {
                    // Before API 14 the scroll offset is checked as well as the scroll probe.
                    if (Build.VERSION.SDK_INT < 14){
                        // A direction of -1 asks about scrolling up; false means nothing lies
                        // above. A first child at least as tall as the list may be partly
                        // scrolled, so its offset cannot decide and this answer is returned
                        // directly.
                        return !ViewCompat.canScrollVertically(recyclerView, -1) && recyclerView.getScrollY() <= 0;
                    } else {
                        return !ViewCompat.canScrollVertically(recyclerView, -1);
                    }
                }

                // This point is reached only when the first child is shorter than the list, so its
                // offset alone can decide.
                View firstChild = recyclerView.getChildAt(0);
                // The cast relies on RecyclerView giving its children RecyclerView.LayoutParams.
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) firstChild.getLayoutParams();
                // Example: child top 24, top margin 8, inset 0, padding 16 gives 0, which counts
                // as at the top.
                top = firstChild.getTop() - lp.topMargin - getRecyclerViewItemTopInset(lp) - recyclerView.getPaddingTop();
            }

            // Any other layout manager type falls through to false, even when top is 0.
            if (layoutManager instanceof LinearLayoutManager) {
                // Both conditions must hold. If position 0 is visible but scrolled slightly down,
                // top is below 0 (for example -12) and the test fails.
                if ( ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() < 1 && top == 0 ) {
                    return true;
                }
            }else if(layoutManager instanceof StaggeredGridLayoutManager){
                // Only the first span's first visible position is checked.
                if ( ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions((int[])null)[0] < 1 && top == 0 ) return true;
            }
        }
        return false;
    }

    /**
     * Top check for any view: lists use their own rules, others pass when scrollY is within twice
     * the touch slop, e.g. slop 8 allows up to 16 px. A null view is never at the top.
     */
    public static boolean isViewToTop(View targetView, int touchSlop) {
        // List types are tested before the scrollY fallback because they scroll their children and
        // leave their own scrollY at 0.
        if (targetView instanceof AbsListView) {
            return isAbsListViewToTop((AbsListView) targetView);
        } else if (targetView instanceof RecyclerView) {
            return isRecyclerViewToTop((RecyclerView) targetView);
        } else {
            if (targetView != null ){
                // Math.abs also accepts a small negative scrollY, for example -10 with a slop of
                // 8.
                return Math.abs(targetView.getScrollY()) <= touchSlop * 2;
            }
        }
        return false;
    }


    /**
     * Bottom check for a plain container from its first child's height; an empty container is
     * never at the bottom.
     */
    public static boolean isViewGroupToBottom(ViewGroup viewGroup) {
        // Only the first child is measured, as for a single-child container. Example: child height
        // 1200, scrollY 400 and height 800 give 1200 <= 1200, which counts as the bottom.
        View childAt = viewGroup.getChildAt(0);
        if (childAt != null && childAt.getMeasuredHeight() <= viewGroup.getScrollY() + viewGroup.getHeight())
            return true;
        else
            return false;
    }

    /**
     * Scaled content height minus the visible bottom edge must be within twice the touch slop.
     */
    public static boolean isWebViewToBottom(WebView targetView, int touchSlop) {
        // getScale brings the content height into view pixels. Example: content 1000 at scale 2 is
        // 2000; with height 1800 and scrollY 180 the gap is 20, which passes with a slop of 10.
        return targetView != null && targetView.getContentHeight() * targetView.getScale() - (targetView.getHeight() + targetView.getScrollY()) <= touchSlop * 2;
    }

    /**
     * At the top only when position 0 is first visible and its child's top equals the top padding.
     */
    public static boolean isAbsListViewToTop(AbsListView targetView) {
        if( targetView != null) {
            int top = 0;
            //判断第一个出现的位置==0说明已经到最顶部了
            if( targetView.getChildCount() > 0){
                View childAt = targetView.getChildAt(0);
                // The offset is measured from the top padding, so a row top of 10 under padding 10
                // gives 0.
                top =childAt.getTop() - targetView.getPaddingTop();
            }
             // With no children top stays 0, so an empty list whose first position is 0 counts as
             // at the top.
             if( targetView.getFirstVisiblePosition() == 0 && top ==0) return true;
        }
        return false;
    }

    /**
     * Bottom check; unlike the top check, a missing layout manager or no items returns false.
     */
    public static boolean isRecyclerViewToBottom(RecyclerView recyclerView){
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return false;
            }
            if (layoutManager.getItemCount() == 0 ) {
                return false;
            }

            if (layoutManager instanceof LinearLayoutManager) {
                // With no children this calls getChildAt(-1), which returns null, so the
                // tall-child branch is skipped.
                final View childAt = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                // A last child taller than the list falls back to whether the list can still
                // scroll down.
                if (childAt!= null && childAt.getMeasuredHeight() >= recyclerView.getMeasuredHeight()) {
                    if (Build.VERSION.SDK_INT < 14){
                        // A direction of 1 asks about scrolling down; the scrollY test belongs
                        // only to the older-API path.
                        return !ViewCompat.canScrollVertically(recyclerView, 1) && recyclerView.getScrollY() >= 0;
                    }else {
                        return !ViewCompat.canScrollVertically(recyclerView, 1);
                    }
                }

                // Only the last position is compared, not its bottom offset, so a partly shown
                // last item counts as the bottom.
                if ( ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    return true;
                }
            }else if(layoutManager instanceof StaggeredGridLayoutManager){
                // Any span whose last visible position is the final item counts as the bottom.
                int[] into =((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions((int[])null);
                int lastItemPosition = layoutManager.getItemCount() - 1;
                for(int i : into){
                    if(i == lastItemPosition) return true;
                }
            }
        }
        return false;
    }

    /**
     * Bottom dispatch; WebView must be tested before ViewGroup, since a WebView is a ViewGroup.
     */
    public static boolean isViewToBottom(View targetView, int touchSlop) {
        if (targetView instanceof AbsListView) {
            return isAbsListViewToBottom((AbsListView) targetView);
        } else if (targetView instanceof RecyclerView) {
            return isRecyclerViewToBottom((RecyclerView) targetView);
        }
        else if (targetView instanceof WebView) {
            return isWebViewToBottom(((WebView) targetView), touchSlop);
        } else if (targetView instanceof ViewGroup) {
            return isViewGroupToBottom(((ViewGroup) targetView));
        } else {
            // A View that is not a ViewGroup is never at the bottom.
            return false;
        }
    }

    /**
     * 判断listView是否滑动到了底部
     */
    public static boolean isAbsListViewToBottom(AbsListView listView) {
        // The last adapter item must be visible and its bottom inside the measured height.
        if (listView != null && listView.getAdapter() != null
                && listView.getChildCount() > 0
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1
                && listView.getChildAt(listView.getChildCount() -1).getBottom()<=listView.getMeasuredHeight()
                ) {
            // Example: with 20 items, last visible position 19 and a last child bottom of 960 in a
            // list measured 960 high, the result is true; a bottom of 980 gives false.
            return true;
        } else
            return false;
    }

    /**
     * Scrolls by scrollY using the view's own scroll method; other views try a smoothScrollBy
     * found by reflection and fall back to scrollBy on any failure.
     */
    public static void scrollAViewBy(View targetView, int scrollY) {
        if (targetView instanceof RecyclerView) {
            ((RecyclerView) targetView).scrollBy(0, scrollY);
        }else if (targetView instanceof ScrollView) {
                ((ScrollView) targetView).smoothScrollBy(0, scrollY);
        } else if (targetView instanceof AbsListView) {
                ((AbsListView) targetView).smoothScrollBy(scrollY, 0);
        }else {
            try{
                // Boxed Integer parameters are looked up, so a method taking int does not match
                // and the fallback runs.
                Method method = targetView.getClass().getDeclaredMethod("smoothScrollBy", Integer.class, Integer.class);
                method.invoke(targetView, 0, scrollY);
            }catch (Exception e) {
                // scrollBy moves the view's own offset at once. It runs on any failure, including
                // an exception thrown inside the invoked method.
                targetView.scrollBy(0, scrollY);
            }
        }
    }

}
