/*
 * Fetches one URL with a GET on AsyncTask's shared thread pool and hands the body to the single
 * listener in mListener. doGetOnExecutor stores the listener before starting the task, so the
 * main-thread callbacks always find it set. Each instance can run only once, because AsyncTask
 * rejects a second execute.
 */
package com.melrerix.ucadapter.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET in the background. The listener gets the response text on the main thread; a request
 * that fails gives an empty response, and a cancelled one onCancelled().
 */
public class SdkHttpTask extends AsyncTask<String, Void, String> {
    private static final String TAG = "UC";
    /**
     * Applied to both connect and read, so a stalled server can hold the task for up to about 30
     * s.
     */
    private static final int TIMEOUT_MS = 15000;

    private SdkHttpListener mListener;

    public SdkHttpTask(Context context) {
    }

    public void doGetOnExecutor(SdkHttpListener listener, String url) {
        mListener = listener;
        // THREAD_POOL_EXECUTOR lets several requests run in parallel, unlike AsyncTask's default
        // serial executor.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            // Only the first URL passed is fetched.
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            // Any status other than 200 counts as failure, including other 2xx codes such as 204.
            if (status != HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "SdkHttpTask status " + status);
                return "";
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            // Always decoded as UTF-8, whatever charset the response declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.d(TAG, "SdkHttpTask failed: " + e);
            return "";
        } finally {
            // connection stays null when building the URL or opening it threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String response) {
        mListener.onResponse(response);
    }

    @Override
    protected void onCancelled(String response) {
        // AsyncTask calls this instead of onPostExecute once the task is cancelled, so the
        // listener never gets onResponse as well.
        mListener.onCancelled();
    }
}
