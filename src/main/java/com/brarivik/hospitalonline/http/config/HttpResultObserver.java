/*
 * Turns a BaseCallModel reply or a request failure into one of two callbacks, onSuccess or onFail,
 * followed by onFinish. onNext treats code 0 as success and passes any other code's msg to onFail.
 * onError maps HTTP statuses and network, TLS and parsing exceptions to user-facing text. The
 * stored Disposable lets unSubscribe cancel the request.
 */
package com.brarivik.hospitalonline.http.config;

import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;

import javax.net.ssl.SSLException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class HttpResultObserver<T> implements Observer<BaseCallModel<T>> {

    private Disposable mDisposable;

    @Override
    public void onSubscribe(Disposable d) {
        this.mDisposable = d;
    }

    @Override
    public void onNext(BaseCallModel<T> baseCallModel) {
        // A null reply is reported as a failure with a system-update message and still ends in
        // onFinish.
        if (baseCallModel == null) {
            onFail("系统更新");
            onFinish();
            return;
        }
        int code = baseCallModel.getCode();
        if (code == 0) { // 成功
            onSuccess(baseCallModel);
        } else {
            onFail(baseCallModel.getMsg());
        }
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        // String.valueOf turns a null message into the text "null" for the log.
        Log.e(HttpResultObserver.class.getSimpleName(), String.valueOf(e.getMessage()));
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            // Statuses with no case, such as 404, produce no onFail call, and only onFinish runs
            // after the switch.
            switch (code) {
                case 500: // 服务错误
                    onFail("获取数据失败");
                    break;
                case 400: // 请求错误
                    onFail("获取数据失败");
                    break;
                case 401: // 服务器拒绝
                    onFail("登录超时,请重新登录");
                    // A 401 also opens the login screen through the ARouter path /activity/login.
                    ARouter.getInstance().build("/activity/login").navigation();
                    break;
                case 503:
                    onFail("系统正在维护");
                default:
                    break;
            }
        } else if (e instanceof SocketTimeoutException) {
            onFail("网络连接超时");
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            onFail("获取数据失败");
        } else if (e instanceof ConnectException) {
            onFail("网络连接失败,请检查网络");
        } else if (e instanceof SSLException) {
            onFail("网络连接失败,请检查网络");
        } else if (e instanceof NullPointerException) {
            onFail("获取数据失败");
        } else {
            onFail("获取数据失败");
        }
        onFinish();
    }

    /**
     * Left empty because onNext and onError already call onFinish.
     */
    @Override
    public void onComplete() {

    }

    public void unSubscribe() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // The field is cleared after disposal, so a second call does nothing.
        mDisposable = null;
    }

    protected abstract void onSuccess(BaseCallModel<T> baseResult);

    protected abstract void onFail(String msg);

    public void onLogout() {

    }

    public void onFinish() {

    }
}
