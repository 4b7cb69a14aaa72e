/*
 * Supplies two reusable ObservableTransformers for network calls: one subscribes on the io
 * scheduler and delivers on the main thread, the other replaces any error with a ResponseThrowable
 * carrying a numeric code and a user-facing message.
 */
package com.brarivik.hospitalonline.utils;

import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.google.gson.JsonParseException;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLException;

import org.json.JSONException;

import retrofit2.HttpException;

public class RxUtils {
    /**
     * 请求在io线程执行，结果回到主线程
     */
    public static <T> ObservableTransformer<T, T> schedulersTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 把网络和解析异常转成带可读提示(message)的 ResponseThrowable，返回的 code 不为 0 的数据照常下发
     */
    public static <T> ObservableTransformer<T, T> exceptionTransformer() {
        // Only the error path is rewritten; values and completion pass through unchanged, and the
        // converted error still ends the stream.
        return upstream -> upstream.onErrorResumeNext(
                (Throwable throwable) -> Observable.<T>error(handleException(throwable)));
    }

    private static ResponseThrowable handleException(Throwable e) {
        // Already-converted errors are returned as they are, so applying the transformer twice
        // does not wrap them again.
        if (e instanceof ResponseThrowable) return (ResponseThrowable) e;
        ResponseThrowable ex;
        if (e instanceof HttpException) {
            // HTTP errors keep their status as the code, e.g. 404 yields code 404 with the generic
            // failure message; only 401 and 503 get messages of their own.
            int code = ((HttpException) e).code();
            ex = new ResponseThrowable(e, code);
            switch (code) {
                case 401:
                    ex.message = "登录超时,请重新登录";
                    break;
                case 503:
                    ex.message = "系统正在维护";
                    break;
                default:
                    ex.message = "获取数据失败";
                    break;
            }
        } else if (e instanceof SocketTimeoutException) {
            // Codes 1000 to 1003 lie outside the HTTP status range, so callers can tell timeout,
            // parse, connection and other failures apart from server statuses.
            ex = new ResponseThrowable(e, 1001);
            ex.message = "网络连接超时";
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            ex = new ResponseThrowable(e, 1002);
            ex.message = "获取数据失败";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof SSLException) {
            ex = new ResponseThrowable(e, 1003);
            ex.message = "网络连接失败,请检查网络";
        } else {
            ex = new ResponseThrowable(e, 1000);
            ex.message = "获取数据失败";
        }
        return ex;
    }
}
