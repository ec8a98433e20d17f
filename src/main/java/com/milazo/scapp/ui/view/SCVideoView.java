/*
 * Customizes the standard JZVideo player: it swaps in the app's layout and bottom-bar background,
 * reports entry into the normal and playing states to an optional StatusListener, and logs user
 * actions such as start, fullscreen, seeks and volume gestures. Fullscreen takes one of two paths
 * chosen by setList: list mode opens a separate fullscreen JzvdStd for the url and title stored by
 * setDatas, and otherwise the inherited fullscreen of this view is used. Both paths show the
 * title, and returning to normal hides it again.
 */
package com.milazo.scapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdStd;

import com.milazo.scapp.R;
import com.milazo.scapp.util.LogUtil2;

public class SCVideoView extends JzvdStd {

    /**
     * Set by setList; false keeps the inherited fullscreen path.
     */
    private boolean isList = false;
    /**
     * Set by setDatas and read only by the list-mode fullscreen player; null until setDatas runs.
     */
    private String url;
    private String title;

    public SCVideoView(Context context) {
        super(context);
    }

    public SCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Set after super.init so it replaces whatever background the parent's setup left on the
        // bottom bar.
        bottomContainer.setBackground(getResources().getDrawable(R.drawable.jz_bottom_change_color));
    }

    @Override
    public int getLayoutId() {
        // Ids checked in onClick and onTouch come from the library's R class, so this layout has
        // to keep those ids.
        return R.layout.jz_layout_std;
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();

        // The listener is optional; with none set the state change is only handled by the parent.
        if (statusListener != null) {
            statusListener.normal();
        }
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();

    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();

        if (statusListener != null) {
            statusListener.beginPlay();
        }

    }

    @Override
    public void onStatePause() {
        super.onStatePause();

    }

    @Override
    public void onStateError() {
        super.onStateError();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        LogUtil2.info(TAG, "Auto complete");
    }


    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();

    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();

    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();

    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();

    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();

    }




    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        LogUtil2.info(TAG, "click blank");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // The super call already handled the click; these branches only log which control was
        // pressed.
        if (i == cn.jzvd.R.id.start)
        {
            LogUtil2.info(TAG, "onClick: start button");
        }
        else if (i == cn.jzvd.R.id.fullscreen)
        {
            LogUtil2.info(TAG, "onClick: fullscreen button");

        }
    }

    @Override
    public void autoFullscreen(float x) {
        super.autoFullscreen(x);
        LogUtil2.info(TAG, "auto Fullscreen");
    }

    @Override
    public void gotoScreenFullscreen() {
        LogUtil2.info(TAG, "goto Fullscreen");
        if (isList) {
            // The new player gets a data source built from the stored fields; without an earlier
            // setDatas both are null.
            startFullscreenDirectly(getContext(), JzvdStd.class, new JZDataSource(url, title));
        } else {
            bottomContainer.setBackground(getResources().getDrawable(R.drawable.jz_bottom_change_color));
            super.gotoScreenFullscreen();
        }
        // Runs after both fullscreen paths.
        titleTextView.setVisibility(View.VISIBLE);
    }


    @Override
    public void gotoScreenNormal() {
        super.gotoScreenNormal();
        LogUtil2.info(TAG, "quit Fullscreen");
        titleTextView.setVisibility(View.GONE);
        // Reapplied on every return from fullscreen, matching the background set in init and on
        // the non-list fullscreen path.
        bottomContainer.setBackground(getResources().getDrawable(R.drawable.jz_bottom_change_color));
    }

    @Override
    public void startVideo() {
        super.startVideo();
        LogUtil2.info(TAG, "startVideo");
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        LogUtil2.info(TAG, "Seek position " );
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The result of super.onTouch is not used and false is always returned; on ACTION_UP over
        // the surface, the parent's mChangePosition and mChangeVolume flags tell whether the drag
        // was a seek or a volume change.
        super.onTouch(v, event);
        int id = v.getId();
        if (id == cn.jzvd.R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (mChangePosition) {
                        LogUtil2.info(TAG, "Touch screen seek position" );

                    }
                    if (mChangeVolume) {
                        LogUtil2.info(TAG, "Touch screen change volume"  );
                    }
                    break;
            }
        }
        return false;
    }

    private StatusListener statusListener = null;

    public interface StatusListener {
        void beginPlay();

        void normal();
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setBeginPlayingListener(StatusListener listener) {
        statusListener = listener;
    }

    public void setDatas(String url, String title) {
        this.url = url;
        this.title = title;
    }

    /**
     * Read when fullscreen starts, so it must be set before the user goes fullscreen.
     */
    public void setList(boolean isList) {
        this.isList = isList;
    }
}
