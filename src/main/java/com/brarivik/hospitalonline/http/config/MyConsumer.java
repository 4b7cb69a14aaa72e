/*
 * Consumes a BaseCallModel in an RxJava chain and passes the data to acceptData only when code is
 * 0. Any other code makes it throw a ResponseThrowable carrying the server msg, so the chain's
 * error path handles it.
 */
package com.brarivik.hospitalonline.http.config;

import com.brarivik.hospitalonline.bean.event.CookieExpireEvent;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public abstract class MyConsumer<T> implements Consumer<BaseCallModel<T>> {

    private T data;

    @Override
    public void accept(BaseCallModel<T> baseCallModel) throws Exception {
        // Code 110 first posts a CookieExpireEvent on the default EventBus, then fails like any
        // other non-zero code.
        if(baseCallModel.getCode() == 110) {
            EventBus.getDefault().post(new CookieExpireEvent());
            // The thrown code is 999 in both failure branches, whatever the server returned.
            ResponseThrowable t = new ResponseThrowable(new Throwable(baseCallModel.getMsg()), 999);
            t.message = baseCallModel.getMsg();
            throw t;
        } else if(baseCallModel.getCode() != 0) {
            ResponseThrowable t = new ResponseThrowable(new Throwable(baseCallModel.getMsg()), 999);
            t.message = baseCallModel.getMsg();
            throw t;
        } else {
            this.data = baseCallModel.getData();
            acceptData(data);
        }
    }

    public abstract void acceptData(T data) throws Exception;
}
