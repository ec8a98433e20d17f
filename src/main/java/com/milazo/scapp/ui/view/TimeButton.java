/*
 * Button that counts down after startCountdown: it resets the remaining time to the set length,
 * disables itself and schedules a timer task every 1000 ms from now. Each tick posts a message to
 * the handler, which shows the whole seconds left and subtracts a second; when nothing remains it
 * re-enables, restores the colour and the textbefore label, and stops the timer. With the 60000 ms
 * default the first two ticks both show 60s, and the tick that shows 1s reaches 0 and at once
 * swaps back to textbefore.
 */
package com.milazo.scapp.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.milazo.scapp.R;

import java.util.Timer;
import java.util.TimerTask;

public class TimeButton extends AppCompatButton {
    private long lenght = 60 * 1000;// 倒计时长度,这里给了默认60秒
    private String textafter = "s";
    private String textbefore = getResources().getString(R.string.resend_auth_code);
    /**
     * Colour resource ids, resolved with getColor only when applied.
     */
    private int colorDisable = R.color.color_959595;
    private int colorEnable = R.color.color_ee9900;

    private Context mContext;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Milliseconds left in the running countdown, set from lenght by initTimer.
     */
    private long time;

    public TimeButton(Context context) {
        super(context);
    }

    @SuppressWarnings("WeakerAccess")
    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    private void clearTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    private void initTimer() {
        time = lenght;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                han.sendEmptyMessage(1);
            }
        };
    }

    @SuppressLint("HandlerLeak")
    Handler han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TimeButton.this.setText(time / 1000 + textafter);
            time -= 1000;
            // For a length that is not a multiple of 1000, such as 2500, the ticks show 2s, 1s and
            // 0s before the button is restored at -500.
            if (time <= 0) {
                TimeButton.this.setEnabled(true);
                TimeButton.this.setTextColor(getResources().getColor(colorEnable));
                TimeButton.this.setText(textbefore);
                clearTimer();
            }
        }

    };

    @SuppressWarnings("UnusedReturnValue")
    public TimeButton setLenght(long lenght) {
        this.lenght = lenght;
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public TimeButton setTextAfter(String text1) {
        // Takes effect on the next tick, unlike setTextBefore, which also shows its text at once.
        this.textafter = text1;
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public TimeButton setTextBefore(String text0) {
        this.textbefore = text0;
        setText(this.textbefore);
        return this;
    }

    public void startCountdown() {
        initTimer();
        this.setText(time / 1000 + textafter);
        this.setEnabled(false);
        this.setTextColor(getResources().getColor(colorDisable));
        timer.schedule(timerTask, 0, 1000);
    }
}
