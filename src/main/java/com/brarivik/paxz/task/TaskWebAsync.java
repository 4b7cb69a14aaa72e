/*
 * Runs one caller-supplied job in an AsyncTask. The URL and string parameter map given at
 * construction go to the listener's onTaskExecute on a background thread, and its return value
 * comes back to onTaskFinished on the main thread. onTaskStart fires before the job, and
 * onTaskCancel replaces onTaskFinished when the task is cancelled. Without a listener the task
 * does nothing and yields null.
 */
package com.brarivik.paxz.task;

import android.os.AsyncTask;

import java.util.Map;

/**
 * 网络任务，web就是完整的一个Url地址
 *
 */
public class TaskWebAsync extends AsyncTask<Integer, Integer, Object> {

    public Object obj = null;
    //定义任务的tag标志
    private String tag = null;
    private String url = null;
    private Map<String, String> paramMap = null;//参数和值，map中一个key对应一个值，不允许重复键
    //监听器，执行任务的
    private OnWebAsyncTaskListener onTaskListener = null;

    //传入URL参数，自定义标签，以及需要提交的参数
    public TaskWebAsync(String url, String tag, Map<String, String> paramMap) {

        this.url = url;
        this.tag = tag;
        this.paramMap = paramMap;
    }


    public String getTag() {
        return tag;
    }

    /**
     * Must be set before execute, since onPreExecute reads it first.
     */
    public void setOnTaskListener(OnWebAsyncTaskListener onTaskListener) {
        this.onTaskListener = onTaskListener;
    }

    @Override
    protected Object doInBackground(Integer... ints) {
        //任务执行
        if (this.onTaskListener != null) {
            // Runs on the background thread; whatever it returns becomes the result passed to
            // onTaskFinished.
            return this.onTaskListener.onTaskExecute(this, url, paramMap);
        } else {
            return null;
        }

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(Object result) {
        //后续任务
        if (this.onTaskListener != null) {
            // AsyncTask calls this only when the task was not cancelled; otherwise onCancelled
            // runs instead.
            this.onTaskListener.onTaskFinished(this, result);
        }
    }

    @Override
    protected void onCancelled() {
        //被取消
        super.onCancelled();
        if (this.onTaskListener != null) {
            this.onTaskListener.onTaskCancel(this);
        }
    }

    @Override
    protected void onPreExecute() {
        //前面
        if (this.onTaskListener != null) {
            this.onTaskListener.onTaskStart(this);
        }
    }

    public interface OnWebAsyncTaskListener {

        public void onTaskStart(TaskWebAsync task);                             //任务开始
        public Object onTaskExecute(TaskWebAsync task, String urlString, Map<String, String> map);                       //任务执行，一般在这里编写网络请求或者需要异步执行的逻辑
        public void onTaskFinished(TaskWebAsync task, Object obj);                //任务完成
        public void onTaskCancel(TaskWebAsync task);                            //任务取消
    }
}
