/*
 * Plays one news video inside an activity with its own controls, and lets the user like, favorite
 * and share the item. initArguments reads the SCNewsV2 item and builds the gesture detector.
 * initView binds the views and reads that item, and initData loads the like and favorite state and
 * starts playback. Playback goes through play() and pause(), which also start or stop
 * progressHandler's 500 ms loop that redraws the time labels and seek bar. Touch input can toggle
 * playback, scrub by horizontal swipe or seek through the seek bar. Orientation changes resize the
 * video area and switch the window between full-screen and normal.
 */
package com.milazo.scapp.ui.controller;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCNewsV2;
import com.milazo.scapp.model.APIV2.SCStatusImage;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.view.CustomVideoView;
import com.milazo.scapp.ui.view.SCShareFrag_New;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.LogUtil2;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class SCVideoPlayerActivity extends SCBaseCompatActivity {
    private SCNewsV2 news;
    private CustomVideoView videoView;
    private ImageView playPauseButton; //播放,暂停切换
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar progressBar;
    private ImageView fullScreenButton;
    private ImageView backButton;
    /**
     * Set by onConfigurationChanged to match the orientation it finds.
     */
    private boolean isPortrait = true;  //是否是竖屏
    private int screenWidth;  //屏幕宽
    private int screenHeight; //屏幕高
    private ImageView loadingImage;

    /**
     * Number shown on likeButton. It is seeded in initView, replaced by likeAmount from the server
     * and moved by one on each successful toggleLike.
     */
    private long favoriteCount;
    private RelativeLayout videoLayout;

    private TextView titleView;
    private LinearLayout menuLayout;
    private Button likeButton;
    private Button favoriteButton;
    /**
     * Mirrors the last value passed to setControlsVisible; toggleControls flips it.
     */
    private boolean controlsVisible;
    private TextView speedCurrentTimeView;
    private TextView speedTotalTimeView;
    private LinearLayout speedLayout;
    private ImageView speedImage;
    private ImageView closeButton;
    private ImageView shareButton;
    /**
     * Message 1 redraws the time labels and seek bar, then reposts itself after 500 ms, so each
     * message keeps a loop going until removeMessages(1) runs in pause, onPause or onDestroy.
     */
    private Handler progressHandler = new Handler() {


        // Last buffered percentage read from the video view, from 0 to 100.
        int bufferPercent;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled; any other message does nothing.
            if (msg.what == 1) {
                //获取当前视频播放的位置
                int currentPosition = videoView.getCurrentPosition();
                // Both positions are in milliseconds. The duration also becomes the seek bar's
                // max, so seek bar progress values are millisecond positions.
                int totallyPosition = videoView.getDuration();
                int secondaryProgress = 0;
                //设置时间按照00:00或00:00:00来设置
                setTimeText(totalTimeView, totallyPosition);
                setTimeText(currentTimeView, currentPosition);
                //设置SeekBar的位置
                //总长度
                progressBar.setMax(totallyPosition);
                //当前的位置
                progressBar.setProgress(currentPosition);
                bufferPercent = videoView.getBufferPercentage();

                // The buffer percent is scaled to the same millisecond range as the seek bar. For
                // example, 40% of a 90000 ms video gives a secondary progress of 36000.
                secondaryProgress = (int) (bufferPercent * (long) totallyPosition / 100);
                progressBar.setSecondaryProgress(secondaryProgress);
                //每500毫秒执行一次
                progressHandler.sendEmptyMessageDelayed(1, 500);
            }
        }
    };
    private GestureDetector gestureDetector;
    private boolean videoPrepared;
    private boolean speedScrolling;
    private boolean scrolled;
    private AudioManager audioManager;
    //播放完毕
    private LinearLayout endLayout;
    private ImageView shareVideoButton;
    private ImageView replayButton;
    private ObjectAnimator loadingAnimator;
    private SCShareFrag_New shareFragment;
    /**
     * 1000000并转成100w;format="#.#." 若"1500"  转成1.5k
     * @param number 数量
     * @return 格式化后的文本
     */
    private String formatCount(long number ){


        // Below 1000 the digits are returned as they are, negatives included. From 1000 to 9999
        // the value is divided by 1000 with at most one decimal, e.g. 1500 gives "1.5k" and 1000
        // gives "1k". From 10000 up it is divided by 10000, e.g. 15000 gives "1.5w" and 1000000
        // gives "100w".
        String ret=""+ number;
        if(number<1000){
            return ret;
        }else if(number>=1000&&number<10000){
            DecimalFormat df = new DecimalFormat("#.#");
            ret=  df.format(number/1000.0 ) +"k";
        }else{
            DecimalFormat df = new DecimalFormat("#.#");
            ret=df.format(number/10000.0)  +"w";
        }
        return ret;
    }
    /**
     * Gives the video view and its container the same size. The arguments may be pixel counts or
     * LayoutParams constants such as MATCH_PARENT.
     */
    private void setVideoSize(int screenWidth,int screenHeight){
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.width=screenWidth;
        params.height=screenHeight;
        videoView.setLayoutParams(params);
        ViewGroup.LayoutParams layoutParams=videoLayout.getLayoutParams();
        layoutParams.width=screenWidth;
        layoutParams.height=screenHeight;
        videoLayout.setLayoutParams(layoutParams);
    }

    /**
     * Sets the formatted count on the like button and its selected look together, so the two
     * always change at the same time.
     */
    private void updateLikeCount(long count,Boolean isFavorite){
        likeButton.setText(formatCount(count));
        updateLikeButton(isFavorite);

    }




    /**
     * 设置时间
     */
    private void setTimeText(TextView textView,long time) {
        // Integer division drops the milliseconds, so 59999 shows "00:59". Hours appear only when
        // non-zero: 3725000 ms is 3725 s, i.e. 1 h 2 min 5 s, giving "01:02:05", while 65000 ms
        // gives "01:05".
        int totalSeconds = (int) (time / 1000);
        int hours = (int) totalSeconds / 3600;
        int minutes = (int) (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        String timeText;
        if (hours != 0) {
            timeText = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            timeText = String.format("%02d:%02d", minutes, seconds);
        }
        LogUtil2.e(className, timeText);
        textView.setText(timeText);
    }


    private void setFavoriteState(Boolean isFavorite){
        updateFavoriteButton(isFavorite);
    }


    private void updateLikeButton(Boolean isLike){
        // The selected state set here is what toggleLike reads to choose the value it sends, so
        // the background and the request stay in step.
        int resId=isLike?R.drawable.shape_corner_select_red:R.drawable.shape_corner_white_board;
        likeButton.setBackgroundResource(resId);
        likeButton.setSelected(isLike);
    }

    /**
     * Shows the spinner and sets the source, and starts the progress loop before preparation ends.
     * When the player is prepared, the listener hides the spinner, enables swipe seeking and
     * starts playback through play().
     */
    private void playVideo(String path){
        showLoading();
        LogUtil2.e(className,path);
        videoView.setVideoURI(Uri.parse(path));

        progressHandler.sendEmptyMessage(1);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onVideoPrepared();
                //视频加载完成后开始播放
                play();

            }
        });

    }

    private void updateFavoriteButton(Boolean isFavorite){
        int resId=isFavorite?R.drawable.shape_corner_select_yellow: R.drawable.shape_corner_white_board;
        favoriteButton.setBackgroundResource(resId);
        favoriteButton.setSelected(isFavorite);
    }

    /**
     * The back button is the inverse of the other controls. Hiding the controls for landscape
     * shows it, and showing them again hides it.
     */
    private void setControlsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        titleView.setVisibility(visibility);
        closeButton.setVisibility(visibility);
        shareButton.setVisibility(visibility);
        menuLayout.setVisibility(visibility);
        controlsVisible = visible;

        fullScreenButton.setVisibility(visibility) ;
        backButton.setVisibility(visible?View.GONE:View.VISIBLE);
    }
    /**
     * The popup is built once and reused, but its share data is refreshed on every call. The share
     * image is the first cover's URL when there is one, otherwise an empty string.
     */
    private void showShareMenu() {
        if (shareFragment == null) {
            shareFragment = new SCShareFrag_New(this, news.getPublisherUser().isMySelf(), false, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        String shareImage = "";
        if (news.getCovers() != null && news.getCovers().size() != 0) {
            SCStatusImage covers = news.getCovers().get(0);
            if (covers != null && !TextUtils.isEmpty(covers.getUrl())) {
                shareImage = covers.getUrl();
            }
        }
        shareFragment.setShareData(false, news.getShareUrl(), news.getTitle(), news.getNewsId(), news.getPublishTime(), shareImage );
        // The popup is anchored at the bottom centre over the menu layout, and the window behind
        // it is then dimmed.
        shareFragment.showAtLocation((View) findViewById(R.id.layout_menu), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        AppUtils.dimWindow(SCVideoPlayerActivity.this);
    }

    /**
     * When logged out, no request is made and the count from initView stays. A non-success code is
     * ignored. A JSONException is logged and leaves the buttons unchanged.
     */
    private void loadLikeAndCollectState() {
        if(!SCUserManager.getInstance().isLogin()){
            return;
        }
        api.getNewsArticleFocusStatus(this, news.getNewsId(), new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                int code = result.getCode();
                if (ErrorHandler.isSuccessCode(code)){
                    try {
                        JSONObject object = new JSONObject(result.getBusinessObj());
                        // The server sends flags as integers, and only the value 1 counts as true.
                        Boolean isLike=object.getInt("isLike")==1;
                        favoriteCount = object.getLong("likeAmount");
                        Boolean isFavorite=object.getInt("isCollect")==1;
                        setFavoriteState(isFavorite);
                        updateLikeCount(favoriteCount,isLike);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }



    private void toggleLike() {
        if(!SCUserManager.getInstance().isLogin()){
            openLoginActivity();
            return;
        }
        // Sends the button's current state, 1 if selected and 0 if not, with type 1 for like; the
        // callback treats success as a flip of that state.
        final int liked = likeButton.isSelected()?1:0;
        api.focusNewsArticle(this, 1, liked, news.getNewsId(), new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                int code = result.getCode();
                if (ErrorHandler.isSuccessCode(code)) {
                    //成功

                    favoriteCount=liked==0?favoriteCount+1:favoriteCount-1;
                    // On success the count rises when the state sent was 0 and falls when it was
                    // 1, and it is clamped at zero. For example, 5 unselected becomes 6 and
                    // selected, while 0 selected would give -1 and is raised to 0.
                    favoriteCount=Math.max(favoriteCount,0);
                    // Negates the button's selected state as read in the callback to show the
                    // flipped like.
                    updateLikeCount(favoriteCount,!likeButton.isSelected());
                } else {
                    String message = ErrorHandler.getErrorMessageOrDefault(code, result.getMessage());
                    showShortToast(message);
                }
            }
        });
    }

    private void toggleFavorite() {
        if(!SCUserManager.getInstance().isLogin()){
            openLoginActivity();
            return;
        }
        // Same request as toggleLike with type 2 for favorite. Only the selection flips, since no
        // favorite count is shown.
        final int favorited = favoriteButton.isSelected()?1:0;
        api.focusNewsArticle(this, 2, favorited, news.getNewsId(), new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                int code = result.getCode();
                if (ErrorHandler.isSuccessCode(code)) {
                    //成功
                    setFavoriteState(!favoriteButton.isSelected());

                } else {
                    String message = ErrorHandler.getErrorMessageOrDefault(code, result.getMessage());
                    showShortToast(message);
                }
            }
        });
    }
    private void toggleControls() {
        controlsVisible=!controlsVisible;
        setControlsVisible(controlsVisible);
    }

    /**
     * The animator is created on first use and reused after that: one full turn every 2000 ms,
     * repeated without end. On API 18 and above, auto-cancel stops any other animator on the same
     * target and property when this one starts.
     */
    private void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        loadingImage.setImageResource(R.drawable.loading);
        if(loadingAnimator==null){
            loadingAnimator = ObjectAnimator.ofFloat(loadingImage, "rotation", 0, 360);
            loadingAnimator.setDuration(2000);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                loadingAnimator.setAutoCancel(true);
            }
        }
        loadingAnimator.start();
    }

    /**
     * videoPrepared gates swipe seeking in onScroll, so swipes do nothing until the first prepare.
     */
    private void onVideoPrepared(){
        videoPrepared=true;
        hideLoading();
        loadingImage.setVisibility(View.GONE);
    }
    /**
     * Resets the rotation so the next spin starts upright; does nothing if the spinner was never
     * started.
     */
    private void hideLoading() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingImage.setRotation(0f);
        }
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initData(Context mContext) {
        // Uses the news item set in initArguments. Playback starts only when the item has a
        // non-empty video URL.
        loadLikeAndCollectState();
        String videoPath = news.getVideo();
        if(!TextUtils.isEmpty(videoPath)){

            playVideo(videoPath);
        }
    }

    @Override
    public void initArguments(Bundle bundle) {

         // Later steps read news directly, so the bundle must carry this parcelable under
         // "kPageVideo".
         news=bundle.getParcelable("kPageVideo");
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Fed every activity touch from onTouchEvent, where its onScroll drives swipe seeking.
        gestureDetector=new GestureDetector(this,new ScrollGestureListener());

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_player;
    }

    @Override
    public int getContentLayoutId() {
        return 0;
    }

    @Override
    public void initView(View view) {
        // These two are looked up in the passed view, the rest through the activity.
        closeButton= (ImageView) view.findViewById(R.id.close_video_page);
        closeButton.setOnClickListener(this);
        shareButton= (ImageView) view.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        shareVideoButton= (ImageView) findViewById(R.id.btn_share_video);
        replayButton= (ImageView) findViewById(R.id.btn_replay);
        shareVideoButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);

        menuLayout=(LinearLayout)view.findViewById(R.id.layout_menu);

        likeButton= (Button) view.findViewById(R.id.btn_zan);
        favoriteButton= (Button) view.findViewById(R.id.btn_favorite);

        menuLayout=(LinearLayout)view.findViewById(R.id.layout_menu);
        titleView= (TextView) view.findViewById(R.id.video_title);

        loadingImage= (ImageView) findViewById(R.id.centerIv);

        videoView = (CustomVideoView) findViewById(R.id.main_video);
        videoLayout= (RelativeLayout) findViewById(R.id.video_layout);
        playPauseButton = (ImageView) findViewById(R.id.play_pasue_image);
        fullScreenButton=(ImageView)findViewById(R.id.btn_full_screen);
        backButton=(ImageView)findViewById(R.id.iv_back);

        // The like button's starting count comes from the favorites amount. It is then replaced by
        // likeAmount once loadLikeAndCollectState's request succeeds, and toggleLike counts on from there.
        favoriteCount= news.getAmountOfFavorites();
        updateLikeCount(favoriteCount,false);

        likeButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);

        currentTimeView = (TextView) findViewById(R.id.main_current_time);
        totalTimeView = (TextView) findViewById(R.id.main_totally_time);
        progressBar = (SeekBar) findViewById(R.id.main_play_seek);


        speedCurrentTimeView = (TextView) findViewById(R.id.speed_current_time);
        speedTotalTimeView = (TextView) findViewById(R.id.speed_totally_time);
        DisplayMetrics dm = new DisplayMetrics();
        screenWidth = dm.widthPixels ;
        screenHeight = dm.heightPixels;
        speedLayout= (LinearLayout) findViewById(R.id.layout_speed);
        speedImage= (ImageView) findViewById(R.id.img_speed);
        endLayout= (LinearLayout) findViewById(R.id.layout_end);
        // Starts in the portrait layout: back button hidden, full-screen button shown.
        titleView.setText(news.getTitle());
        setupListeners();
        backButton.setVisibility(View.GONE);
        fullScreenButton.setVisibility(View.VISIBLE);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        //切换成横屏
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setVideoSize(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            isPortrait = false;

            // Each branch clears the opposite window flag before adding its own, so the
            // full-screen and force-not-full-screen flags are never set together.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);//取消强制非全屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏

        } else {
            // In portrait the video is 210 dp tall, converted to pixels for this screen.
            int height= AppUtils.dipToPx(this, 210);
            setVideoSize(ViewGroup.LayoutParams.MATCH_PARENT,height);
            isPortrait = true;

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); //显示非全屏

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the progress loop so no tick runs after the views are gone.
        progressHandler.removeMessages(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops label updates only; playback itself is not paused here, and the loop resumes only
        // when play() posts again.
        progressHandler.removeMessages(1);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:

               //结束滑动
                speedLayout.setVisibility(View.GONE);
                LogUtil2.e(className,"onTouchEvent ACTION_UP :"+speedScrolling);
                if(speedScrolling){
                    play();
                    speedScrolling = false;
                }
                if(!scrolled){
                    togglePlayback();
                }
                scrolled=false;
                break;
        }
        return super.onTouchEvent(event);
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Acts only when horizontal movement dominates and the video has been prepared.
            if(Math.abs(distanceX)>Math.abs(distanceY)&&videoPrepared){

                LogUtil2.e(className,"onScroll speedgesture"+speedScrolling);
                // speedScrolling is set only when this swipe actually paused a playing video, so
                // ACTION_UP resumes only videos that were playing.
                if(!speedScrolling ){
                    if(videoView.isPlaying()){
                        pause();
                        speedScrolling=true;
                    }

                }
                scrolled=true;
                speedLayout.setVisibility(View.VISIBLE);
                // distanceX is the previous x minus the current x, so a positive value means the
                // finger moved left, which shows the rewind image.
                if(distanceX>0.0f){
                    speedImage.setImageResource(R.mipmap.img_play_speed_left);
                }else if(distanceX<0.0f){
                    speedImage.setImageResource(R.mipmap.img_play_speed);
                }
                // The labels and seek bar show the position before this step's seek.
                int currentPosition = videoView.getCurrentPosition();
                int totallyPosition = videoView.getDuration();
                setTimeText(speedTotalTimeView, totallyPosition);
                setTimeText(speedCurrentTimeView, currentPosition);
                setTimeText(currentTimeView, currentPosition);
                progressBar.setProgress(currentPosition);

                // Every pixel of movement shifts the position by 15 ms, against the sign of
                // distanceX. For example, a 20 px move to the right gives distanceX -20, so the
                // seek is 300 ms forward.
                float seekto=-15*distanceX+videoView.getCurrentPosition();

                videoView.seekTo((int) seekto);
            }
            return  super.onScroll(e1, e2, distanceX, distanceY);
        }



    }


    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.close_video_page:
                finish();
                break;
            case R.id.btn_share:
            case R.id.btn_share_video:
                // Playback is paused before the share popup opens.
                pause();
                showShareMenu();
                break;
            case R.id.btn_zan:

                toggleLike();
                break;
            case R.id.btn_favorite:
                toggleFavorite();
                break;
            case R.id.video_page:
                toggleControls();
                break;
            // play() also hides the end overlay, so replay clears it.
            case R.id.btn_replay:
                play();
                break;


        }
    }

    private void setupListeners(){
        playPauseButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //播放开始或者暂停
                togglePlayback();
            }

        });

        //进度的更改
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            /**
             * 在拖动的时候会一直调用该方法
             * @param seekBar
             * @param progress
             * @param fromUser
             */
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds because the seek bar's max is the duration.
                setTimeText(currentTimeView, progress); //按照当前的位置设置时间数
                // Reaching exactly the duration switches the icon to play.
                if (videoView.getDuration() == progress) {
                    playPauseButton.setImageResource(R.mipmap.btn_play_white);
                }
            }

            /**
             * 当按下SeekBar回自动调用该方法
             * @param seekBar
             */
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            /**
             * 当抬起来SeekBar回自动调用该方法
             * @param seekBar
             */
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                //手动的设置视频要开始播放的地方
                int seekPosition = seekBar.getProgress();
                //VideoView跳转到seekPosition要播放的位置
                videoView.seekTo(seekPosition);
            }
        });
        //切换到横屏
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the controls first and then requests landscape, which leads to
                // onConfigurationChanged resizing the video.
                setControlsVisible(false);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            setControlsVisible(true);
                //正向切换到竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
        });


        //监听是否播放完毕
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Shows the end overlay. pause() then sets the play icon and stops the progress
                // loop.
                endLayout.setVisibility(View.VISIBLE);
                pause();
            }
        });

    }


/**
 * Posts an immediate tick so the labels update at once, and hides the end overlay.
 */
private void play(){
    playPauseButton.setImageResource(R.mipmap.btn_pause_white);
    videoView.start(); //开始播放视频
    progressHandler.sendEmptyMessage(1);
    endLayout.setVisibility(View.GONE);
}

    /**
     * Removing the pending tick freezes the labels at the paused position.
     */
    private void pause(){
        playPauseButton.setImageResource(R.mipmap.btn_play_white);
        videoView.pause(); //暂停播放视频
        progressHandler.removeMessages(1);
    }

    /**
     * Chooses the action from the player's own playing state, not from the icon.
     */
    private void togglePlayback(){
        if(videoView.isPlaying()){
            pause();
        }else{
            play();
        }
    }
}
