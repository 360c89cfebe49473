/*
 * Runs a request as soon as an instance is constructed: onStart first on the constructing thread,
 * then doInBackground on a pool thread, then onResult with its return value on the main thread.
 */
package com.valvato.miyan.module.others.req;

import android.os.AsyncTask;

/**
 * 异步请求：创建即开始。onStart 在创建它的线程(UI 线程)上先执行，doInBackground 在工作线程执行，
 * 其返回值交给 UI 线程上的 onResult。
 */
public abstract class AsyncRequest {

    public AsyncRequest() {
        onStart();
        // The thread-pool executor lets several requests run at the same time instead of queuing
        // on AsyncTask's default serial executor.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                // The qualifier is required: an unqualified doInBackground() would resolve to the
                // task's own varargs doInBackground and call itself.
                return AsyncRequest.this.doInBackground();
            }

            @Override
            protected void onPostExecute(Object result) {
                onResult(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected abstract void onStart();

    protected abstract Object doInBackground();

    protected abstract void onResult(Object result);
}
