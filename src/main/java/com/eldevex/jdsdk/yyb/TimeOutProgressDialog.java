/*
 * Shows a loading dialog that can close itself after a delay and run a timeout listener first. It
 * is built the same way as CoolProgressBarDialog. A factory stores the delay and listener through
 * setTimeOut. onStart schedules a Timer task that messages handler, and handleMessage calls the
 * listener and then dismisses. onStop cancels the Timer. The four factories, create,
 * createWithMessage, createWaitDialog and createLoginDialog, differ only in the text given to the
 * inner loading dialog.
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
public class TimeOutProgressDialog extends BaseLoadingDialog {

    /**
     * In milliseconds; a value of 0 turns the automatic close off.
     */
    private long timeOut = 0;//超时时间

    public interface TimeOutListener {//TimeOutListener超时接口
        void onTimeOut(TimeOutProgressDialog dialog);
    }

    private TimeOutListener timeOutListener = null;
    private Timer timer = null;

    /**
     * Only reacts when a listener was set. A dialog made with timeOut 0 therefore ignores the
     * message and stays open.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (timeOutListener != null) {
                timeOutListener.onTimeOut(TimeOutProgressDialog.this);
                LoadingDialogUtils.closeDialog(loadingDialog);
                dismiss();
            }
        }
    };

    /**
     * Owned by this dialog and closed in dismiss, so callers only need to dismiss the outer
     * dialog.
     */
    private Dialog loadingDialog;

    public TimeOutProgressDialog(Context context) {
        super(context);
        loadingDialog = LoadingDialogUtils.createLoadingDialog(context, "加载中......");
        setCancelable(true);
    }

    public TimeOutProgressDialog(Context context, String msg) {
        super(context);
        loadingDialog = LoadingDialogUtils.createLoadingDialog(context, msg);
        setCancelable(true);
    }

    @Override
    public void dismiss() {
        LoadingDialogUtils.closeDialog(loadingDialog);
        super.dismiss();
    }

    public void setTimeOut(long t, TimeOutListener timeOutListener) {
        timeOut = t;
        // A null argument leaves the current listener, but timeOut is still overwritten.
        if (timeOutListener != null) this.timeOutListener = timeOutListener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (timeOut != 0) {
            // A new Timer on every start. onStop cancels it, so the timeout can only fire between
            // onStart and onStop.
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = handler.obtainMessage();
                    handler.sendMessage(msg);
                }
            };

            // Example: create(ctx, 30 * 1000, l) waits 30000 ms from onStart before l runs and the
            // dialog closes.
            timer.schedule(timerTask, timeOut);//超时自动关闭
        }
    }

    @Override
    protected void onStop() {//把队列中所有的任务都停止
        super.onStop();
        if (timer != null) {
            // Cancelling drops the pending task, so a dialog closed early never calls the
            // listener.
            timer.cancel();
            timer = null;
        }
    }

    public static TimeOutProgressDialog create(Context context, long timeOut, TimeOutListener timeOutListener) {//创建dialog方法
        TimeOutProgressDialog progressDialog = new TimeOutProgressDialog(context);

        // The same check appears in every factory: with timeOut 0, no listener is stored either.
        if (timeOut != 0) {
            progressDialog.setTimeOut(timeOut, timeOutListener);
        }
        return progressDialog;
    }

    public static TimeOutProgressDialog createWithMessage(Context context, String message, long timeOut, TimeOutListener timeOutListener) {//创建dialog方法
        TimeOutProgressDialog progressDialog = new TimeOutProgressDialog(context,message);
        if (timeOut != 0) {
            progressDialog.setTimeOut(timeOut, timeOutListener);
        }
        return progressDialog;
    }

    public static TimeOutProgressDialog createWaitDialog(Context context, long timeOut, TimeOutListener timeOutListener) {//创建dialog方法
        TimeOutProgressDialog progressDialog = new TimeOutProgressDialog(context, "请稍后......");
        if (timeOut != 0) {
            progressDialog.setTimeOut(timeOut, timeOutListener);
        }
        return progressDialog;
    }

    public static TimeOutProgressDialog createLoginDialog(Context context, long timeOut, TimeOutListener timeOutListener) {//创建dialog方法
        TimeOutProgressDialog progressDialog = new TimeOutProgressDialog(context, "正在拼命登录，请稍后............");
        if (timeOut != 0) {
            progressDialog.setTimeOut(timeOut, timeOutListener);
        }
        return progressDialog;
    }
}
