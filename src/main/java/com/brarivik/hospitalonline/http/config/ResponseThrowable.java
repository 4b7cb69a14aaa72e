/*
 * A checked exception that pairs a wrapped cause with an int code and a separate message field.
 */
package com.brarivik.hospitalonline.http.config;

public class ResponseThrowable extends Exception {
    public int code;
    public String message;

    public ResponseThrowable(Throwable e, int code) {
        super(e);
        this.code = code;
    }


}
