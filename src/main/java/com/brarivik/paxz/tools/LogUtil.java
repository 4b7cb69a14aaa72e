/*
 * Wraps android.util.Log so that every call is dropped when the public static isDebug flag is
 * false. The one-argument forms log under the tag "sdk", and the two-argument forms use the
 * caller's tag.
 */
package com.brarivik.paxz.tools;

public class LogUtil {
    private static final String TAG = "sdk";
    public static boolean isDebug=true;

    /**
     * Throws even when reached through reflection, so no instance can exist; all methods are
     * static.
     */
    private LogUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }
    public static void i(String msg){
        if(isDebug){
            android.util.Log.i(TAG,msg);
        }
    }
    public static void d(String msg){
        if(isDebug){
            android.util.Log.d(TAG,msg);
        }
    }
    public static void e(String msg){
        if(isDebug){
            android.util.Log.e(TAG,msg);
        }
    }
    public static void v(String msg){
        if(isDebug){
            android.util.Log.v(TAG,msg);
        }
    }
    public static void i(String tag,String msg){
        if(isDebug){
            android.util.Log.i(tag,msg);
        }
    }
    public static void d(String tag,String msg){
        if(isDebug){
            android.util.Log.d(tag,msg);
        }
    }
    public static void e(String tag,String msg){
        if(isDebug){
            android.util.Log.e(tag,msg);
        }
    }
    public static void v(String tag,String msg){
        if(isDebug){
            android.util.Log.v(tag,msg);
        }
    }
}
