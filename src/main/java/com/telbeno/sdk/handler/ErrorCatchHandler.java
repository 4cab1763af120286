/*
 * Reports SDK errors to the platform. init stores the Context; then each postService builds an
 * ErrorData from the error's code and message plus a tag and sends it through NetworkUtil on a new
 * thread. Calls made before init are logged and dropped, so init has to come first.
 */
package com.telbeno.sdk.handler;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.MrRequestMap;
import com.telbeno.sdk.utils.NetworkUtil;

/**
 * 错误上报: posts an SDK error (code, message, where it happened) to UPLOAD_ERROR_INFO_URL.
 */
public class ErrorCatchHandler {
    private static ErrorCatchHandler SINGLETON = null;
    private Context mContext;

    private ErrorCatchHandler() {
    }

    public static ErrorCatchHandler getInstance() {
        if (SINGLETON == null) {
            synchronized (ErrorCatchHandler.class) {
                if (SINGLETON == null) {
                    SINGLETON = new ErrorCatchHandler();
                }
            }
        }
        return SINGLETON;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Posted on a worker thread; nothing is posted before init.
     */
    public void postService(MrError mrError, String tag) {
        // Without a Context the common parameters can't be built.
        if (mContext == null) {
            MrLogger.e("ErrorCatchHandler not initialised, dropped:" + mrError);
            return;
        }
        final ErrorData data = new ErrorData(mContext, mrError, tag);
        // Each report gets its own new thread, and the caller returns without waiting for the
        // network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MrLogger.d("ErrorCatchHandler postService:" + NetworkUtil.doRequest(data));
            }
        }).start();
    }

    /**
     * Sends the common parameters plus the error's code as text, its message and the tag.
     */
    private static class ErrorData extends RequestData {
        private final MrError error;
        private final String tag;

        ErrorData(Context ctx, MrError error, String tag) {
            super(ctx);
            this.error = error;
            this.tag = tag;
        }

        @Override
        protected MrRequestMap buildRequestParams() {
            MrRequestMap params = super.buildRequestParams();
            params.put(MrConstants._CODE, String.valueOf(error.getCode()));
            params.put(MrConstants._MESSAGE, error.getMsg());
            params.put("tag", tag);
            return params;
        }

        @Override
        public String getRequestUrl() {
            return MrConstants.UPLOAD_ERROR_INFO_URL;
        }
    }
}
