/*
 * Hands a URL, tag, string parameter map and a list of files to a listener that does the work on a
 * background thread, then passes the result back on the main thread. It also lets that work report
 * text to the UI: calling updateUI from inside onFileTaskExecute goes through publishProgress to
 * onProgressUpdate, which calls onUIUpdate on the main thread. onFileTaskStart fires before the
 * work, and onFileTaskCancel replaces onFileTaskFinished after a cancel. Without a listener
 * nothing runs and the result is null.
 */
package com.brarivik.paxz.task;

import android.os.AsyncTask;

import java.util.List;
import java.util.Map;

/**
 * 网络任务，web就是完整的一个Url地址
 *
 */
public class TaskWebFileAsync extends AsyncTask<Integer, String, Object> {

    //定义任务的tag标志
    private String tag = null;
    private String url = null;
    private Map<String, String> paramMap = null;//参数和值，map中一个key对应一个值，不允许重复键
    /**
     * The element type is left open; the listener decides what the entries are.
     */
    private List<?> files = null;
    //监听器，执行任务的
    private OnWebFileAsyncTaskListener onTaskListener = null;

    //传入URL参数，自定义标签，以及需要提交的参数
    public TaskWebFileAsync(String url, String tag, Map<String, String> paramMap, List<?> files) {

        this.url = url;
        this.tag = tag;
        this.paramMap = paramMap;
        this.files = files;
    }


    public String getTag() {
        return tag;
    }

    public void setOnTaskListener(OnWebFileAsyncTaskListener onTaskListener) {
        this.onTaskListener = onTaskListener;
    }

    @Override
    protected Object doInBackground(Integer... ints) {
        //任务执行,主网络请求
        if (this.onTaskListener != null) {
            // Unlike the other web tasks, the tag is also passed, so one listener can serve
            // several tasks and tell them apart.
            return this.onTaskListener.onFileTaskExecute(this, url, tag, paramMap, files);
        } else {
            return null;
        }

    }

    @Override
    protected void onProgressUpdate(String... values) {
        //用于改变UI
        if (this.onTaskListener != null) {
            // Only the first value is forwarded; updateUI always publishes exactly one.
            this.onTaskListener.onUIUpdate(this, values[0]);
        }

    }

    //由于在子线程中无法改变UI，所以设计成通过publishProgress回调到该方法中
    //提供给外部访问，方便调用，改变UI
    public void updateUI(String paramValue) {
        // Meant to be called from the background work; AsyncTask does not deliver progress once
        // the task has been cancelled.
        this.publishProgress(paramValue);

    }

    @Override
    protected void onPostExecute(Object result) {
        //后续任务
        if (this.onTaskListener != null) {
            this.onTaskListener.onFileTaskFinished(this, result);
        }
    }

    @Override
    protected void onCancelled() {
        //被取消
        super.onCancelled();
        // Runs after a cancel, in place of onFileTaskFinished.
        if (this.onTaskListener != null) {
            this.onTaskListener.onFileTaskCancel(this);
        }
    }

    @Override
    protected void onPreExecute() {
        //前面
        if (this.onTaskListener != null) {
            this.onTaskListener.onFileTaskStart(this);
        }

    }

    public interface OnWebFileAsyncTaskListener {

        Object onFileTaskExecute(TaskWebFileAsync task, String urlString, String tag, Map<String, String> map, List<?> files);//任务执行，一般在这里编写网络请求或者需要异步执行的逻辑

        public void onUIUpdate(TaskWebFileAsync task, String paramValue);  //用于改变UI的回调

        public void onFileTaskStart(TaskWebFileAsync task);                             //任务开始

        public void onFileTaskFinished(TaskWebFileAsync task, Object obj);                //任务完成

        public void onFileTaskCancel(TaskWebFileAsync task);                            //任务取消
    }
}
