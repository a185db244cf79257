package com.priledor.style.picscollage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Sends feedback that could not be sent earlier: pending items wait in the "pending_feedback"
 * preferences (key: time, value: text) and are posted to the feedback URL of the config; sent
 * ones are removed. Without a URL or network they stay.
 */
public class FeedbackSender {

    public static void sendPending() {
        Context context = BaseApplication.getContext();
        SharedPreferences prefs = context.getSharedPreferences("pending_feedback", Context.MODE_PRIVATE);
        Map<String, ?> pending = prefs.getAll();
        if (pending.isEmpty()) {
            return;
        }
        String url = AssetConfig.getString("", "Application", "Feedback", "Url");
        if (url.isEmpty()) {
            return;
        }
        for (Map.Entry<String, ?> entry : pending.entrySet()) {
            if (post(url, String.valueOf(entry.getValue()))) {
                prefs.edit().remove(entry.getKey()).apply();
            }
        }
    }

    private static boolean post(String url, String text) {
        java.net.HttpURLConnection connection = null;
        try {
            connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            java.io.OutputStream out = connection.getOutputStream();
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
