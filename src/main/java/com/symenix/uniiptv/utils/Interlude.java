package com.symenix.uniiptv.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.symenix.uniiptv.R;

/**
 * Runs a task off the main thread behind a progress dialog, then dismisses the dialog and calls
 * the callback on the main thread.
 */
public class Interlude {
    private final Context mContext;
    private final Task mTask;
    private Callback mCallback;

    public Interlude(Context context, Task task) {
        mContext = context;
        mTask = task;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void execute() {
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(mContext.getString(R.string.loading_playlist));
        dialog.setCancelable(mTask.mCancelable);
        dialog.show();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                mTask.execute();
            } finally {
                mainHandler.post(() -> {
                    dialog.dismiss();
                    if (mCallback != null) {
                        mCallback.onCompleted();
                    }
                });
            }
        }).start();
    }

    public abstract static class Task {
        private final boolean mCancelable;

        /** @param cancelable whether the user may dismiss the progress dialog */
        public Task(boolean cancelable) {
            mCancelable = cancelable;
        }

        public abstract void execute();
    }

    public interface Callback {
        void onCompleted();
    }
}
