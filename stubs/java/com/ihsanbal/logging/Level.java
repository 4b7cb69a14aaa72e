// Stand-in for ihsanbal LoggingInterceptor: how much of each exchange is logged (BASIC = method, URL, status, time).
package com.ihsanbal.logging;

public enum Level {
    BASIC
}
