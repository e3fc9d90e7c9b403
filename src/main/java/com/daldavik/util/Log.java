package com.daldavik.util;

/**
 * 日志.
 */
public class Log {
    
    /** 标准的TAG */
    public static final String LOGTAG = "YoYo ";
    
    /** 默认开启日志输出 */
    public static final boolean DEBUG = true;
    
    /**
     * Stack traces are printed only by e(Class, Exception), and only when the exception has a
     * message.
     */
    public static final boolean PRINT_STACK_TRACE = true;
    
    /**
     * 输出VERBOSE级别的日志
     * 
     * @param msg 日志内容
     */
    public static void v(String msg) {
        // Null messages are dropped silently.
        if (DEBUG && null != msg) {
            android.util.Log.v(LOGTAG, msg);
        }
    }
    
    /**
     * 输出ERROR级别的日志
     * 
     * @param m 异常信息的载体
     * @param e 异常 
     */
    public static void e(Class m, Exception e) {
        // && binds before ||, so a non-null exception is logged even when DEBUG is false.
        if (DEBUG && m != null || e != null) {
            if (e == null) {
                // The tag is LOGTAG plus the class name, e.g. "YoYo com.daldavik.util.Player".
                android.util.Log.e(LOGTAG + m.getName(), "Exception Object is null!");
                return;
            }
            String msg = e.getMessage();
            if (msg != null) {
                android.util.Log.e(LOGTAG + m.getName(), msg);
                if (PRINT_STACK_TRACE)
                {
                    e.printStackTrace();
                }
            } else {
                // An exception without a message logs the same text as a null one, with no stack
                // trace.
                android.util.Log.e(LOGTAG + m.getName(), "Exception Object is null!");
            }
        }
    }
    
    /**
     * 输出ERROR级别的日志
     * 
     * @param msg 日志信息
     */
    public static void e(String msg) {
        if (DEBUG && null != msg) {
            android.util.Log.e(LOGTAG, msg);
        }
    }

    /**
     * 输出DEGUB级别的日志
     * 
     * @param msg 日志内容
     */
    public static void d(String msg) {
        if (DEBUG && null != msg) {
            android.util.Log.d(LOGTAG, msg);
        }
    }
    
    /**
     * 输出ERROR级别的日志
     * 
     * @param m 异常信息的载体
     * @param msg 异常信息
     */
    public static void e(Class m, String msg) {
        // As above, a non-null msg is logged regardless of DEBUG.
        if (DEBUG && m != null || msg != null) {
            if (msg == null) {
                android.util.Log.e(LOGTAG + m.getName(), "msg Object is null!");
                return;
            }

            android.util.Log.e(LOGTAG + m.getName(), msg);
        }
    }
}
