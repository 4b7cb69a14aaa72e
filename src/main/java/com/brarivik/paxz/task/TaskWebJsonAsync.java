/*
 * Follows the same lifecycle as the string-map web task, but its parameters are a Map<String,
 * Object>, so values need not be strings. The listener's onTaskExecute runs on a background thread
 * with the URL and map, and its return value goes to onTaskFinished on the main thread.
 * onTaskStart fires first, and onTaskCancel replaces onTaskFinished after a cancel.
 */
package com.brarivik.paxz.task;

import android.os.AsyncTask;

import java.util.Map;

/**
 * 网络任务,参数值为Object类型
 *
 */

public class TaskWebJsonAsync extends AsyncTask<Integer, Integer, Object> {

    public Object obj = null;
    //定义任务的tag标志
    private String tag = null;
    private String url = null;
    private Map<String, Object> paramMap = null;//参数和值，map中一个key对应一个值，不允许重复键
    //监听器，执行任务的
    private OnWebAsyncTaskListener onTaskListener = null;

    //传入URL参数，自定义标签，以及需要提交的参数,注意是Object类型
    public TaskWebJsonAsync(String url, String tag, Map<String, Object> paramMap) {

        this.url = url;
        this.tag = tag;
        this.paramMap = paramMap;
    }


    public String getTag() {
        return tag;
    }

    /**
     * Set this before execute, or onTaskStart is never called for this run.
     */
    public void setOnTaskListener(OnWebAsyncTaskListener onTaskListener) {
        this.onTaskListener = onTaskListener;
    }

    @Override
    protected Object doInBackground(Integer... ints) {
        //任务执行
        if (this.onTaskListener != null) {
            // With no listener, the result is null and none of the callbacks fire.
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
            this.onTaskListener.onTaskFinished(this, result);
        }
    }

    @Override
    protected void onCancelled() {
        //被取消
        super.onCancelled();
        // Reached through AsyncTask's default onCancelled(Object), in place of onPostExecute.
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

    /**
     * Shares its simple name with the interface nested in TaskWebAsync, but it is a separate type
     * whose methods take TaskWebJsonAsync and an Object-valued map, so implementations must import
     * the right one.
     */
    public interface OnWebAsyncTaskListener {

        void onTaskStart(TaskWebJsonAsync task);                             //任务开始

        Object onTaskExecute(TaskWebJsonAsync task, String urlString, Map<String, Object> map);                       //任务执行，一般在这里编写网络请求或者需要异步执行的逻辑

        void onTaskFinished(TaskWebJsonAsync task, Object obj);                //任务完成

        void onTaskCancel(TaskWebJsonAsync task);                            //任务取消
    }
}
