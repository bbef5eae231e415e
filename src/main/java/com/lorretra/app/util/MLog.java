/*
 * Static logging helper: info messages go to Logcat only while debug is true, and toasts are
 * posted through a Handler that init supplies.
 */
package com.lorretra.app.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

public class MLog
{
    private static final String TAG = MLog.class.getName();
    /**
     * Shared switch for the three log methods; makeText ignores it.
     */
    public static boolean debug = true;
    private static Context context;
    private static Handler handler;
    private static final String TAG_LIB = "fjsmthlib-log";
    public static void init(Context context, Handler handler){
        MLog.context = context;
        MLog.handler = handler;
    }

    public static void logLibInfo(String msg){
        if(debug)
            Log.i(TAG_LIB, msg);
    }
    public static void logInfo(String msg){
        if(debug)
            Log.i(TAG, msg);
    }
    public static void logInfo(String tag, String msg){
        if(debug)
            Log.i(tag, msg);
    }
    public static void makeText(final String text){
        // Until init supplies both a context and a handler, makeText does nothing; posting to the
        // handler lets callers on any thread show the toast on the handler's thread.
        if(context != null && handler != null){
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
