// Part of the Google Cast stand-in: a PendingResult that hands its result to the callback on the
// main thread once both are known.
package com.google.android.gms.cast;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import java.util.concurrent.TimeUnit;

class PostedResult<R extends Result> extends PendingResult<R> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private R result;
    private ResultCallback<? super R> callback;
    private boolean canceled;

    synchronized void setResult(R result) {
        this.result = result;
        deliver();
    }

    @Override
    public synchronized R await() {
        // Waiting on the main thread is not refused here. Play services throws
        // IllegalStateException in that case.
        while (result == null) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // An interrupt gives null here. Play services gives a failed result with an
                // interrupted status.
                return null;
            }
        }
        return result;
    }

    @Override
    public synchronized R await(long time, TimeUnit unit) {
        long deadline = System.currentTimeMillis() + unit.toMillis(time);
        while (result == null) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                // A timeout gives null here. Play services gives a failed result with a timeout
                // status.
                return null;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return result;
    }

    @Override
    public synchronized void cancel() {
        canceled = true;
        callback = null;
    }

    @Override
    public synchronized boolean isCanceled() {
        return canceled;
    }

    @Override
    public synchronized void setResultCallback(ResultCallback<? super R> callback) {
        this.callback = callback;
        deliver();
    }

    /** The stand-in device always answers, so the wait limit is never reached. */
    @Override
    public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
        setResultCallback(callback);
    }

    private void deliver() {
        notifyAll();
        if (result == null || callback == null || canceled) {
            return;
        }
        final ResultCallback<? super R> target = callback;
        final R delivered = result;
        callback = null;
        handler.post(() -> target.onResult(delivered));
    }
}
