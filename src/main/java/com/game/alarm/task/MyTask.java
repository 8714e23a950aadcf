package com.game.alarm.task;

import android.os.AsyncTask;

/**
 * 在后台线程执行 OperateResultListener.doInBackground，结果交给主线程的 onResult
 */
public class MyTask<T> extends AsyncTask<Void, Void, T> {

    private final OperateResultListener<T> listener;

    MyTask(OperateResultListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected T doInBackground(Void... params) {
        return listener.doInBackground();
    }

    @Override
    protected void onPostExecute(T result) {
        listener.onResult(result);
    }

    public interface OperateResultListener<T> {
        /** 在后台线程执行 */
        T doInBackground();

        /** 在主线程收到 doInBackground 的结果 */
        void onResult(T result);
    }
}
