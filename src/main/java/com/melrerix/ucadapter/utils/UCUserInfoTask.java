/*
 * Fetches a user id over HTTP by appending the session id to the given URL and reports the result
 * to a UCUserInfoListener. Each instance tracks one request in mSdkHttpTask, and both callbacks
 * clear it when they finish. An empty response or a cancellation is reported as null.
 */
package com.melrerix.ucadapter.utils;

import android.content.Context;
import android.util.Log;

public class UCUserInfoTask {
    private static final String TAG = "UC";

    private SdkHttpTask mSdkHttpTask;

    public static UCUserInfoTask newInstance() {
        return new UCUserInfoTask();
    }

    public void doRequest(final Context context, String getUserInfoUrl, String sid, String gameId, final UCUserInfoListener listener) {
        String url = getUserInfoUrl + "&sid=" + sid;
        // The session id is kept out of the log
        Log.d(TAG, "GetUserInfo url=" + getUserInfoUrl);

        if (mSdkHttpTask != null) {
            // A request still pending on this instance is cancelled before the new one starts.
            mSdkHttpTask.cancel(true);
        }
        mSdkHttpTask = new SdkHttpTask(context);
        mSdkHttpTask.doGetOnExecutor(new SdkHttpListener() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "GetUserInfo onResponse=" + response);

                if (!response.equals("")) {
                    UCUserInfo userInfo = new UCUserInfo();
                    // The whole response body becomes the user id.
                    userInfo.setId(response);
                    listener.onGotUserInfo(userInfo);
                } else {
                    listener.onGotUserInfo(null);
                }

                mSdkHttpTask = null;
            }

            @Override
            public void onCancelled() {
                listener.onGotUserInfo(null);

                mSdkHttpTask = null;
            }
        }, url);
    }

    public boolean doCancel() {
        // Returns false when no request is pending; otherwise returns the result of cancelling it.
        return mSdkHttpTask != null ? mSdkHttpTask.cancel(true) : false;
    }
}
