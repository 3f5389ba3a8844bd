// Stand-in for versionchecklib's AVersionService: a Service that, started with the VersionParams under
// the extra "VERSION_PARAMS_KEY", posts the parameters as a JSON object to the request URL off the
// main thread and hands the response body to onResponses on the main thread (nothing on failure).
// showVersionDialog shows an AlertDialog over other apps (TYPE_APPLICATION_OVERLAY; the manifest
// declares SYSTEM_ALERT_WINDOW) whose button opens the download URL.
package com.allenliu.versionchecklib;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A start without an intent or without parameters does nothing and returns START_NOT_STICKY, as
 * every start does, so the system never restarts the service. The request thread gives connecting
 * and reading ten seconds each and reads the whole body as UTF-8 before handing it to the main
 * thread. Any exception, such as a timeout, is only logged.
 */
public abstract class AVersionService extends Service {
    public abstract void onResponses(AVersionService service, String response);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final VersionParams params = intent == null ? null : (VersionParams) intent.getSerializableExtra("VERSION_PARAMS_KEY");
        if (params == null) return START_NOT_STICKY;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = request(params);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onResponses(AVersionService.this, body);
                        }
                    });
                } catch (Exception e) {
                    Log.w("AVersionService", "version check failed", e);
                }
            }
        }).start();
        return START_NOT_STICKY;
    }

    private static String request(VersionParams params) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(params.requestUrl).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(JSON.toJSONString(params.requestParams.params).getBytes("UTF-8"));
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) buf.write(b, 0, n);
                return buf.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }

    public void showVersionDialog(final String downloadUrl, String title, String message) {
        AlertDialog dialog = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("以后再说", null)
                .create();
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        dialog.show();
    }
}
