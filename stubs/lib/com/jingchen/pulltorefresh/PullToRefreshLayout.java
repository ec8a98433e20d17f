// Stand-in for jingchen's PullToRefreshLayout (com.jingchen.pulltorefresh), which is not served
// here. Written from the app's calls: it wraps one scrollable child (list, grid or recycler view),
// lets the user drag it down at its top (refresh) or up at its bottom (load more), shows a status
// line while dragging and loading, and reports through OnPullListener.
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PullToRefreshLayout extends FrameLayout {
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnPullListener listener;
    private boolean pullDownEnable = true;
    private boolean pullUpEnable = true;
    private boolean hasMoreData = true;
    private boolean loading;
    private float downY;
    private float offset;
    private final TextView stateText;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        stateText.setPadding(0, 20, 0, 20);
        stateText.setVisibility(GONE);
    }

    public void setOnPullListener(OnPullListener listener) {
        this.listener = listener;
    }

    public void setPullDownEnable(boolean enable) {
        pullDownEnable = enable;
    }

    public void setPullUpEnable(boolean enable) {
        pullUpEnable = enable;
    }

    /** False once the last page has been loaded: pulling up then only says so. */
    public void setHasMoreData(boolean hasMore) {
        hasMoreData = hasMore;
    }

    /**
     * Returns the first child that is not the status line; the library's layout takes its second
     * child, between its own head and load-more views.
     */
    public View getPullableView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != stateText) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void refreshFinish(int result) {
        finish(result == SUCCEED ? "刷新成功" : "刷新失败");
    }

    public void loadMoreFinish(int result) {
        finish(result == SUCCEED ? "加载成功" : "加载失败");
    }

    private void finish(String text) {
        loading = false;
        // The result text is set and hidden in one step, so it is never seen; the library shows it
        // for a moment before the content springs back.
        stateText.setText(text);
        moveContent(0);
        stateText.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getPullableView();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        if (loading || content == null || ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        float dy = ev.getY() - downY;
        // Edges come from canScrollVertically on the content, whereas the library asks the
        // content's own Pullable canPullDown and canPullUp.
        return (dy > 0 && pullDownEnable && !content.canScrollVertically(-1))
                || (dy < 0 && pullUpEnable && !content.canScrollVertically(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = (ev.getY() - downY) / 2;
                if (offset > 0 && !pullDownEnable || offset < 0 && !pullUpEnable) {
                    offset = 0;
                }
                showState(offset > 0 ? (offset > threshold() ? "释放立即刷新" : "下拉刷新")
                        : (!hasMoreData ? "没有更多了" : offset < -threshold() ? "释放立即加载" : "上拉加载更多"));
                moveContent(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void release() {
        if (offset > threshold() && listener != null) {
            loading = true;
            showState("正在刷新...");
            listener.onRefresh(this);
        } else if (offset < -threshold() && hasMoreData && listener != null) {
            loading = true;
            showState("正在加载...");
            listener.onLoadMore(this);
        } else {
            finish("");
        }
        offset = 0;
    }

    private float threshold() {
        return 60 * getResources().getDisplayMetrics().density;
    }

    private void showState(String text) {
        if (stateText.getParent() == null) {
            addView(stateText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        ((LayoutParams) stateText.getLayoutParams()).gravity = offset < 0 ? Gravity.BOTTOM : Gravity.TOP;
        stateText.setText(text);
        stateText.setVisibility(VISIBLE);
    }

    private void moveContent(float y) {
        View content = getPullableView();
        if (content != null) {
            content.setTranslationY(loading ? Math.signum(y) * stateText.getHeight() : y);
        }
    }
}
