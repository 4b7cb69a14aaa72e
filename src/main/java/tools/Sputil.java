/*
 * Static helpers that read and write single values in the app's private SharedPreferences. Strings
 * and booleans live in the file named info, while ints and floats live in a separate file named
 * infos. A key saved with one helper is therefore found only by the getter of the same type in the
 * same file. Each save commits at once and reports no result.
 */
package tools;

import android.content.Context;
import android.content.SharedPreferences;

public class Sputil {

    private Context context;
    public Sputil(Context context){
        this.context = context;
    }
    public static void save(Context context,String key,String value){
        SharedPreferences sharedPreferences = context.
                getSharedPreferences("info", Context.MODE_PRIVATE);
        // commit writes to storage before returning, which blocks the calling thread. Its boolean
        // success result is dropped.
        sharedPreferences.edit().putString(key, value).commit();
    }
    public static String get(Context context,String key,String defaut){
        SharedPreferences sharedPreferences = context.
                getSharedPreferences("info", Context.MODE_PRIVATE);
        // The default comes back only when the key is absent. If the key holds a value of another
        // type, getString throws ClassCastException.
        return sharedPreferences.getString(key, defaut);
    }
    public static void saveBoolean(Context context,String key,Boolean value){
        SharedPreferences sp = context.
                getSharedPreferences("info", Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).commit();
    }
    public static Boolean getBoolean(Context context,String key,Boolean defaut){
        SharedPreferences sp = context.
                getSharedPreferences("info", Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaut);
    }
    public static void saves(Context context,String key,int value){
        SharedPreferences sp = context.
                getSharedPreferences("infos", Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }
    public static int gets(Context context,String key,int defaut){
        SharedPreferences sp = context.
                getSharedPreferences("infos", Context.MODE_PRIVATE);
        return sp.getInt(key, defaut);
    }
    public static void savess(Context context,String key,Float value){
        SharedPreferences sp = context.
                getSharedPreferences("infos", Context.MODE_PRIVATE);
        sp.edit().putFloat(key, value).commit();
    }
    public static Float getss(Context context,String key,Float defaut){
        SharedPreferences sp = context.
                getSharedPreferences("infos", Context.MODE_PRIVATE);
        return sp.getFloat(key, defaut);
    }
    /** 清除SP缓存的数据 */
    public static void clear(Context context) {
        // The login entries are overwritten with empty strings and false rather than removed.
        // Later get calls therefore return these values, not the caller's defaults.
        save(context, "username", "");
        save(context, "psd", "");
        saveBoolean(context, "autologin", false);
    }
}
