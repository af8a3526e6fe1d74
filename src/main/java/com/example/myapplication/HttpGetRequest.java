/*
 * Runs one GET off the UI thread and returns the whole body as UTF-8 text, or "error" if
 * connecting or reading fails.
 */
package com.example.myapplication;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// GET of params[0] + params[1] (the licence server's link and the licence key); the body, or "error" on failure
public class HttpGetRequest extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        try {
            // The arguments are joined with no separator, so params[1] must already fit directly
            // after params[0].
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0] + params[1]).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Error statuses land here too, since getInputStream throws for them.
            return "error";
        }
    }
}
