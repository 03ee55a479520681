/*
 * Shows a countdown as two-digit day, hour, minute and second fields plus a status label.
 * initdataNew counts down to a start moment and, when that finishes, hands off to initdata, which
 * counts down to an end moment. Each tick splits the remaining seconds across the fields. Both
 * moments are kept as SystemClock.elapsedRealtime values, so the timer can be cancelled on detach
 * and rebuilt from what remains on reattach, as long as the shared timer field is still set.
 */
package com.zenleza.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenleza.R;
import com.zenleza.utils.ViewHolder;

/**
 * 描述   ：  倒计时显示布局（天、时、分、秒）
 */
public class TimeupLayout extends LinearLayout {

    private Context context;

    private String timeStr;

    /**
     * Set when a countdown starts and nulled in initdata's onFinish; onAttachedToWindow resumes a
     * countdown only while it is non-null.
     */
    private CountDownTimer timer;

    /** 倒计时开始（initdataNew）与结束的时刻（elapsedRealtime），重新挂到窗口时据此接着倒计时 */
    private long startTime, endTime;

    private TextView dayTx;

    private TextView hourTx;

    private TextView minTx;

    private TextView secTx;

    private TextView tvStartOrEnd;


    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public TimeupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TimeupLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Inflating with this as root adds the layout's children directly to this LinearLayout, so the
     * ids below are looked up in it.
     */
    private void init() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_timeup, this);

        dayTx = (TextView) ViewHolder.init(view, R.id.dayTx);
        tvStartOrEnd = (TextView) ViewHolder.init(view, R.id.tvStartOrEnd);
        hourTx = (TextView) ViewHolder.init(view, R.id.hourTx);
        minTx = (TextView) ViewHolder.init(view, R.id.minTx);
        secTx = (TextView) ViewHolder.init(view, R.id.secTx);
    }

    /**
     * Counts down millionSeconds from now to the end; zero or less shows 00 in every field and the
     * ended label, starting no new timer.
     */
    public void initdata(long millionSeconds) {
        tvStartOrEnd.setText("距结束");
        if (timer != null) {
            timer.cancel();
        }
        // Zero keeps onAttachedToWindow's startTime > now check false, so a resume goes back to
        // initdata.
        startTime = 0;
        endTime = SystemClock.elapsedRealtime() + millionSeconds;
        if (millionSeconds <= 0) {
            dayTx.setText("00");
            hourTx.setText("00");
            minTx.setText("00");
            secTx.setText("00");
            tvStartOrEnd.setText("已结束");
        } else {
            timer = new CountDownTimer(millionSeconds, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds, truncated: 90061999 ms gives 90061, so sec 1, min 1, hour 1
                    // plus 24 for one full day gives 25, and day 1; both the days and the total
                    // hours are shown.
                    int data = (int) (millisUntilFinished / 1000l);
                    int sec = data % 60;
                    int min = data / 60 % 60;
                    int hour = data / 3600 % 24;
                    // 小时显示总小时数，最多显示 999
                    hour += (data/3600/24*24);
                    if (hour > 999){
                        hour = 999;
                    }
                    int day = data / 60 / 60 / 24;
                    // Values under 10 get a leading zero; larger hours print as they are, up to
                    // three digits.
                    if (sec <= 9) {
                        secTx.setText("0" + sec);
                    } else {
                        secTx.setText("" + sec);
                    }
                    if (min <= 9) {
                        minTx.setText("0" + min);
                    } else {
                        minTx.setText("" + min);
                    }
                    if (hour <=9) {
                        hourTx.setText("0" + hour);
                    } else {
                        hourTx.setText("" + hour);
                    }

                    if (day <= 9) {
                        dayTx.setText("0" + day);
                    } else {
                        dayTx.setText("" + day);
                    }
                }

                @Override
                public void onFinish() {
                    // Clearing the field stops onAttachedToWindow from restarting a countdown that
                    // has run out.
                    timer = null;
                }
            }.start();
        }


    }

    /**
     * Counts down to the start, then to the end; the first argument is milliseconds from now, the
     * second an absolute System.currentTimeMillis time, as the subtractions of the wall clock
     * show.
     */
    public void initdataNew(long millionSeconds2Start, final long millionSeconds2End) {
        tvStartOrEnd.setText("距开始");
        if (timer != null) {
            timer.cancel();
        }
        startTime = SystemClock.elapsedRealtime() + millionSeconds2Start;
        // Moves the wall-clock end onto the elapsedRealtime base: elapsed 5000, end 1000060000 and
        // wall clock 1000000000 give endTime 65000.
        endTime = SystemClock.elapsedRealtime() + millionSeconds2End - System.currentTimeMillis();
        timer = new CountDownTimer(millionSeconds2Start, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                int data = (int) (millisUntilFinished / 1000l);
                int sec = data % 60;
                int min = data / 60 % 60;
                // Here hour stays within the day, 0 to 23, unlike initdata's total-hours display.
                int hour = data / 3600 % 24;
                int day = data / 60 / 60 / 24;
                if (sec <= 9) {
                    secTx.setText("0" + sec);
                } else {
                    secTx.setText("" + sec);
                }
                if (min <= 9) {
                    minTx.setText("0" + min);
                } else {
                    minTx.setText("" + min);
                }
                if (hour <= 9) {
                    hourTx.setText("0" + hour);
                } else {
                    hourTx.setText("" + hour);
                }

                if (day <= 9) {
                    dayTx.setText("0" + day);
                } else {
                    dayTx.setText("" + day);
                }
            }

            @Override
            public void onFinish() {
                // 开始后切换为距结束的倒计时
                initdata(millionSeconds2End - System.currentTimeMillis());
            }
        }.start();

    }

    /**
     * Rebuilds the timer from the stored moments: with startTime 0, endTime 50000 and now 20000 it
     * calls initdata(30000).
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer != null) {
            long now = SystemClock.elapsedRealtime();
            if (startTime > now) {
                initdataNew(startTime - now, System.currentTimeMillis() + endTime - now);
            } else {
                initdata(endTime - now);
            }
        }
    }

    /**
     * Cancels without nulling the field so a later attach can resume.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }

}
