package com.game.alarm.task;

import android.os.AsyncTask;

public class MyAsyncTask {

    /**
     * 在线程池里执行 listener.doInBackground()，完成后在主线程调用 listener.onResult()
     */
    public static <T> void execute(MyTask.OperateResultListener<T> listener) {
        new MyTask<T>(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
