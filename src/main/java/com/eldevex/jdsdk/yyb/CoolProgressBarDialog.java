/*
 * Keeps a loading dialog from LoadingDialogUtils alive inside a BaseLoadingDialog and can close
 * both after a delay. setTimeOut, usually called through a static factory, stores the delay and
 * listener. onStart then schedules a Timer task that messages mHandler, whose handleMessage runs
 * the listener and dismisses. onStop cancels the Timer, so the delay only counts while the dialog
 * is started.
 */
package com.eldevex.jdsdk.yyb;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.eldevex.jdsdk.utils.LoadingDialogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 这个类需要传入一个TimeOutListener，会在超时后自动消失并且执行超时回调函数
 */
public class CoolProgressBarDialog extends BaseLoadingDialog {

    /**
     * In milliseconds, as passed to Timer.schedule; 0 means onStart schedules nothing.
     */
    private long mTimeOut = 0;//超时时间

    public interface OnTimeOutListener {//TimeOutListener超时接口
        void onTimeOut(CoolProgressBarDialog dialog);
    }

    private OnTimeOutListener mTimeOutListener = null;
    private Timer mTimer = null;

    /**
     * The Timer task only posts a message, so the listener and dismiss run on the thread that
     * built this Handler. With no listener set, the message is ignored and the dialog stays open.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mTimeOutListener != null) {
                mTimeOutListener.onTimeOut(CoolProgressBarDialog.this);
                LoadingDialogUtils.closeDialog(loadingDialog);
                dismiss();
            }
        }
    };

    private Dialog loadingDialog;

    public CoolProgressBarDialog(Context context) {
        super(context);
        loadingDialog = LoadingDialogUtils.createLoadingDialog(context, "加载中......");
        setCancelable(true);
    }

    public CoolProgressBarDialog(Context context, String msg) {
        super(context);
        loadingDialog = LoadingDialogUtils.createLoadingDialog(context, msg);
        setCancelable(true);
    }

    @Override
    public void dismiss() {
        // The inner loading dialog is closed first, so it never outlives this one.
        LoadingDialogUtils.closeDialog(loadingDialog);
        super.dismiss();
    }

    public void setTimeOut(long t, OnTimeOutListener timeOutListener) {
        mTimeOut = t;
        // A null listener keeps any earlier one, while the delay is still replaced.
        if (null != timeOutListener) mTimeOutListener = timeOutListener;
    }

    @Override
    protected void onStop() {//把队列中所有的任务都停止
        super.onStop();
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every start builds a new Timer, so showing the dialog again restarts the full delay.
        if (0 != mTimeOut) {
            mTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = mHandler.obtainMessage();
                    mHandler.sendMessage(msg);
                }
            };

            mTimer.schedule(timerTask, mTimeOut);//超时自动关闭
        }
    }

    public static CoolProgressBarDialog createProgressDialog(Context context, long time, OnTimeOutListener listener) {//创建dialog方法
        CoolProgressBarDialog progressDialog = new CoolProgressBarDialog(context);
        // With time 0 the listener is not stored either, so the dialog never closes itself.
        if (time != 0) {
            progressDialog.setTimeOut(time, listener);
        }
        return progressDialog;
    }

    public static CoolProgressBarDialog createWaitDialog(Context context, long time, OnTimeOutListener listener) {//创建dialog方法
        CoolProgressBarDialog progressDialog = new CoolProgressBarDialog(context, "请稍后......");
        if (time != 0) {
            progressDialog.setTimeOut(time, listener);
        }
        return progressDialog;
    }
}
