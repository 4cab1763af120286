/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it builds a
 * report of the thread name and stack trace, and posts it on a separate thread for at most
 * POST_WAIT milliseconds. It then passes the crash to the handler it replaced. init must run
 * first, since it stores the Context the report needs and does the installing.
 */
package com.telbeno.sdk.handler;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.MrRequestMap;
import com.telbeno.sdk.utils.NetworkUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃上报: posts an uncaught exception to UPLOAD_CRASH_INFO_URL, then hands it to the handler
 * that was in place before.
 */
public class CrashCatchHandler implements Thread.UncaughtExceptionHandler {
    private static CrashCatchHandler SINGLETON = null;
    /** How long a crash report may hold up the crash. */
    private static final long POST_WAIT = 3000;
    private Context mContext;
    /**
     * This is the default handler found at init. It is null when there was none, and then nothing
     * runs after the post.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashCatchHandler() {
    }

    public static CrashCatchHandler getInstance() {
        if (SINGLETON == null) {
            synchronized (CrashCatchHandler.class) {
                if (SINGLETON == null) {
                    SINGLETON = new CrashCatchHandler();
                }
            }
        }
        return SINGLETON;
    }

    public void init(Context context) {
        mContext = context;
        // A second init must not record this object as the previous handler, or uncaughtException
        // would call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        // The full stack trace, causes included, is rendered into one string for the crash
        // parameter.
        ex.printStackTrace(new PrintWriter(trace));
        final CrashData data = new CrashData(mContext, thread.getName(), trace.toString());
        // The network is not used on the crashing (maybe UI) thread.
        Thread post = new Thread(new Runnable() {
            @Override
            public void run() {
                MrLogger.d("CrashCatchHandler post:" + NetworkUtil.doRequest(data));
            }
        });
        post.start();
        try {
            // Waits up to 3000 ms. A slower post keeps running while the crash goes on to the
            // previous handler.
            post.join(POST_WAIT);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and carries on, so an interrupt only cuts the wait short
            // and the previous handler still runs.
            Thread.currentThread().interrupt();
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Sends the common parameters plus the thread name and the trace.
     */
    private static class CrashData extends RequestData {
        private final String threadName;
        private final String trace;

        CrashData(Context ctx, String threadName, String trace) {
            super(ctx);
            this.threadName = threadName;
            this.trace = trace;
        }

        @Override
        protected MrRequestMap buildRequestParams() {
            MrRequestMap params = super.buildRequestParams();
            params.put("thread", threadName);
            params.put("crash", trace);
            return params;
        }

        @Override
        public String getRequestUrl() {
            return MrConstants.UPLOAD_CRASH_INFO_URL;
        }
    }
}
