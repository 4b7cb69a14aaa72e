/*
 * Reply envelope with getters only: transStates holds the status text, resultMessage the message,
 * and resultObject a payload whose type T each request chooses.
 */
package com.brarivik.hospitalonline.http.config;

/**
 * paxz 服务器(cs_server)的统一返回：{"transStates":"SUCC","resultMessage":"...","resultObject":...}
 */
public class PaxzBaseCallModel<T> {
    private String transStates;
    private String resultMessage;
    private T resultObject;

    public String getTransStates() {
        return transStates;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public T getResultObject() {
        return resultObject;
    }
}
