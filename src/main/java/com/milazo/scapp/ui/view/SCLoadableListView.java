/*
 * A ListView with a "pull up to load more" footer that stays hidden below the bottom edge through
 * negative bottom padding equal to its measured height. The list caches positions from the scroll
 * listener. A touch down, when loading is enabled, the list is idle and the last item is showing,
 * arms the gesture. Dragging up shrinks the negative padding to reveal the footer, and switches
 * between the pulling and prepared looks with an arrow flip. Releasing past the footer height pins
 * the footer, shows a spinner and calls onLoading. The caller then calls onLoadMoreComplete to
 * hide it again.
 */
package com.milazo.scapp.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milazo.scapp.R;

/**
 * 自定义界面的可加载更多list
 */
public class SCLoadableListView extends ListView implements AbsListView.OnScrollListener{

	/**
	 * Footer and its parts are inflated once in initView and reused for every load.
	 */
	private View footerView;
	private ImageView arrowFooter;
	private ProgressBar footerProgress;
	private TextView footerTip;
    
    public SCLoadableListView(Context context) {
        super(context);
        initView(context);
    }

    public SCLoadableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SCLoadableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    // footerHeight 是加载更多时能够提示用户加载的部分高度
    private int headerHeight = 0, footerHeight;
    
    // 可加载更多的状态：正常状态、上拉中、可以加载、加载中
    private static final int STATE_NORMAL = 0, STATE_PULLING = 1, STATE_PREPARED = 2, STATE_REFRESHING = 3;
    
    // 箭头的旋转动画，调用一次翻转一次
    private int rotateTime = STATE_NORMAL;

    // 是否可以加载下一页，变量必须有真正开始滚动的时，才进行赋值
    private boolean isLoadable;
    
    // 起始滚动位置，即当点击到列表时屏幕上y轴位置   
    private int startY;
    
    // 加载更多开始的偏移数据
    private int offsetY;
    
    // 是否可以加载更多
    private boolean isLoadEnabled;
    
    // 是否没有更多数据
    private boolean isNoMoreData;
    
    // 滚动是否处于闲置   
    private boolean isScrollIdle;
    
    /* 
     * 第一个可见消息的位置
     * 第一个可见的Item的位置，这就要牵扯到我们Item的复用问题，多余移到屏幕外的Item会放到回收站等待复用，所以我们的第一个Item可能是第1个Item(position == 0),那么如果我们向下滚动一个Item(即step = 1)，我们用的还是那第1个Item,但其位置会发生变化，所在屏幕上的位置变为了0，而不再是最初的0
     */
    private int firstItemIndex;
    
    // 可视消息数量
    private int visibleItemCount;
    
    // 总消息数量   
    private int totalItemCount;
    
    // 第1个元素举例顶部的偏移距离
    private int firstItemTopPadding;
    
    private void initView(Context context) {
        
    	// 设置footer view
    	footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer, this, false);
    	arrowFooter = (ImageView) footerView.findViewById(R.id.listview_footer_arrow);
    	footerProgress = (ProgressBar) footerView.findViewById(R.id.rlv_footer_progress_progressbar);
    	footerTip = (TextView) footerView.findViewById(R.id.rlv_footer_tv_tip);

        // footer padding
        post(new Runnable() {
            public void run() {
                footerHeight = footerView.getMeasuredHeight();
                setViewPadding(-headerHeight, -footerHeight);
            }

        });
        
        
        // 添加footer view
        addFooterView(footerView);
        // 监听滚动状态
        setOnScrollListener(this);
    }
	
    // 获取字符串资源
    private CharSequence getCharSequenceResourceId(int footer) {
    	return getResources().getText(footer);
    }
    
    /**
     * Takes a STATE_ constant and updates the footer to match. Example: dragging past the
     * threshold gives PREPARED and flips the arrow 0→180 (rotateTime 0→1), and dragging back gives
     * PULLING and flips it back.
     */
    private void setCurrentState(int currentState) {
    	
    	switch (currentState) {
		case STATE_NORMAL:
			footerProgress.setVisibility(View.GONE);
			arrowFooter.setVisibility(View.VISIBLE);
			break;

		case STATE_PULLING:
			arrowFooter.setVisibility(View.VISIBLE);
			if(isLoadEnabled && isLoadable){
				if(rotateTime == 1) {
					ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(arrowFooter, "rotation", 180, 0);
	            	flipAnimator.setDuration(200);
	            	flipAnimator.start();
	            	rotateTime--;
				}
				footerTip.setText(getCharSequenceResourceId(R.string.pullup_to_loadmore));
			}
			break;

		case STATE_PREPARED:
			if(isLoadEnabled && isLoadable){
				if(rotateTime == 0) {
					// 0°-180°
					ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(arrowFooter, "rotation", 0 ,180);
	            	flipAnimator.setDuration(200);
	            	flipAnimator.start();
	            	rotateTime ++;
				}
				footerTip.setText(getCharSequenceResourceId(R.string.release_to_loadmore));
			}
			break;

		case STATE_REFRESHING:
			// The arrow is hidden here but still turned back to 0°, so the next pull starts from
			// the unflipped position.
			if(isLoadEnabled && isLoadable){
				arrowFooter.setVisibility(View.GONE);
				footerProgress.setVisibility(View.VISIBLE);
				if(rotateTime == 1) {
					ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(arrowFooter, "rotation", 180, 0);
	            	flipAnimator.setDuration(200);
	            	flipAnimator.start();
	            	
	            	// 旋转之后需及时更改翻转次数
	            	rotateTime--;
				}
				footerTip.setText(getCharSequenceResourceId(R.string.more_loading));
			}
			break;
		}
    }
    
    // 设置view的padding
    private void setViewPadding(int headerPadding, int footerPadding) {
    	setPadding(0, headerPadding, 0, footerPadding);
    }
    
    
    // 加载更多完毕后
    public void onLoadMoreComplete(Boolean isNoMoreData) {

    	// Hides the footer again whether or not more data exists.
    	setViewPadding(-headerHeight, -footerHeight);

    	if(isNoMoreData){
    		arrowFooter.setVisibility(GONE);
    		footerProgress.setVisibility(GONE);
    		footerTip.setText(getCharSequenceResourceId(R.string.footview_nomore));
    	}else{
    		footerProgress.setVisibility(GONE);
    		arrowFooter.setVisibility(VISIBLE);
    		ObjectAnimator anim = null;
            // After a load started through STATE_REFRESHING, rotateTime is 0, so this switch turns
            // the arrow to 180° and sets rotateTime to 1.
            switch (rotateTime) {
                case 0:
                	anim = ObjectAnimator.ofFloat(arrowFooter, "rotation", 0, 180);
                    rotateTime++;
                    break;
                case 1:
                	anim = ObjectAnimator.ofFloat(arrowFooter, "rotation", 180, 0);
                    rotateTime--;
                    break;
            }
            if(anim != null){
            	anim.setDuration(200);
            	anim.start();
            }
            footerTip.setText(getCharSequenceResourceId(R.string.pullup_to_loadmore));
    	}
    	
    	this.isNoMoreData = isNoMoreData;
    }
    
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// Cached so onTouchEvent can test for the end of the list on the next touch down.
		this.firstItemIndex = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
		// 需要做一个第1个元素处于顶部偏移特性记录
		View firstChildView = getChildAt(firstVisibleItem);
		// If no child exists at that index, firstItemTopPadding keeps its previous value.
		if (firstChildView != null) {
			this.firstItemTopPadding = firstChildView.getTop();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 要保证闲置时才能触发请求下一页的数据的请求，否则连续请求会在一次滚动时发送多次请求
		this.isScrollIdle = scrollState == OnScrollListener.SCROLL_STATE_IDLE ? true : false;
	}

	// 如果在滚动过程中绘制事件传递过来的就不要求滚动是否已经结束，因为当表列低估一个Item时就会不停地触发滚动事件
	// 每拖动一个像素就必须要进行滚动状态判断
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 满足可以加载下一页，处于闲置状态,滚动是否已经到达最底部，即最后一个出现在前端
			if(isLoadEnabled && isScrollIdle && this.firstItemIndex + this.visibleItemCount == this.totalItemCount){
				isLoadable = true;
			}
			startY = (int) event.getY();
			// Reset so a tap with no movement leaves offsetY at 0 and cannot trigger a load.
			offsetY = 0;
			break;
			
		case MotionEvent.ACTION_UP:
			if(isLoadEnabled && isLoadable && offsetY < 0){
            	// With footerHeight 120: offsetY -80 is short of the threshold and snaps back to
            	// normal. offsetY -150 pins the footer and starts loading.
            	if(offsetY >= -footerHeight) {
            		// 如果到达的偏移量未大于显示控件的高度
            		setViewPadding(-headerHeight, -footerHeight);
            		setCurrentState(0);
            	}else{
            		setViewPadding(-headerHeight, 0);
            		setCurrentState(3);
            		onLoadListener.onLoading();
            	}
            }
			// Disarmed after every release, so each new gesture must pass the touch-down check
			// again.
			isLoadable = false;
			break;
			
		case MotionEvent.ACTION_MOVE:
			// Negative when the finger moves up from where it went down.
			offsetY = ((int) event.getY()) - startY;
            if(isLoadEnabled && isLoadable && offsetY < 0 ){
            	// 向上滑动才会触发这个动作
            	setViewPadding(-headerHeight, -footerHeight - offsetY);
            	if(offsetY <= -footerHeight){
            		 setCurrentState(2);
            	}else{
            		 setCurrentState(1);
            	}
            }
			break;
			
		default: break;
		}
		// Every event still goes to ListView, so normal scrolling continues alongside the footer
		// gesture.
		return super.onTouchEvent(event);
	}
	
	/**
	 * isLoadEnabled starts false, so no footer gesture happens until this is called with true.
	 */
	public void setEnables(boolean isLoadEnabled){
		this.isLoadEnabled = isLoadEnabled; 
	}

	// 监听加载动作
	public interface OnLoadListener {
        public void onLoading();
    }

    private OnLoadListener onLoadListener;

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        // The listener is called once per release past the threshold, from ACTION_UP.
        this.onLoadListener = onLoadListener;
    }

}
