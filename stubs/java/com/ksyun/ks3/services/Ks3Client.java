// Stand-in for the KS3 Android SDK (Kingsoft cloud storage) client: objects live on the backend stand-in,
// an upload PUTs the file's bytes to http://<endpoint>/ks3/<bucket>/<key> and a download GETs them back.
// Work runs on a background thread; callbacks arrive on the looper of the calling thread (main if it has none).
package com.ksyun.ks3.services;

import android.os.Handler;
import android.os.Looper;

import com.ksyun.ks3.exception.Ks3Error;
import com.ksyun.ks3.model.Ks3Object;
import com.ksyun.ks3.model.result.GetObjectResult;
import com.ksyun.ks3.services.handler.GetObjectResponseHandler;
import com.ksyun.ks3.services.handler.PutObjectResponseHandler;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Ks3Client {
    /**
     * Only the endpoint is kept. The access keys given to the constructor are dropped, so no
     * request made here carries a signature, unlike the KS3 SDK, which signs each request with
     * them.
     */
    private String endpoint;

    /** The keys are accepted as the SDK takes them; the backend stand-in does not check signatures. */
    public Ks3Client(String accessKeyId, String accessKeySecret) {
    }

    /** "host:port" (or a full "http://host:port") of the storage service. */
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    /** Uploads file as bucket/key; each userMeta entry goes along as an x-kss-meta-<name> header. */
    public void putObject(final String bucketName, final String key, final File file,
                          final Map<String, String> userMeta, final PutObjectResponseHandler handler) {
        final Handler callbacks = callbackHandler();
        callbacks.post(new Runnable() {
            @Override
            public void run() {
                handler.onTaskStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(objectUrl(bucketName, key)).openConnection();
                    conn.setRequestMethod("PUT");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    if (userMeta != null) {
                        for (Map.Entry<String, String> meta : userMeta.entrySet()) {
                            conn.setRequestProperty("x-kss-meta-" + meta.getKey(), meta.getValue() == null ? "" : meta.getValue());
                        }
                    }
                    final long total = file.length();
                    conn.setFixedLengthStreamingMode((int) total);
                    InputStream in = new FileInputStream(file);
                    OutputStream out = conn.getOutputStream();
                    try {
                        byte[] buf = new byte[8192];
                        long sent = 0;
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            sent += n;
                            final double progress = total == 0 ? 1d : (double) sent / total;
                            callbacks.post(new Runnable() {
                                @Override
                                public void run() {
                                    handler.onTaskProgress(progress);
                                }
                            });
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    final int code = conn.getResponseCode();
                    final Header[] headers = headersOf(conn);
                    if (code / 100 == 2) {
                        callbacks.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onTaskSuccess(code, headers);
                                handler.onTaskFinish();
                            }
                        });
                    } else {
                        final String body = readAll(conn.getErrorStream());
                        callbacks.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onTaskFailure(code, new Ks3Error(code, body), headers, body, null);
                                handler.onTaskFinish();
                            }
                        });
                    }
                } catch (final IOException e) {
                    callbacks.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onTaskFailure(0, new Ks3Error(0, String.valueOf(e.getMessage())), null, null, e);
                            handler.onTaskFinish();
                        }
                    });
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }

    /** Downloads the handler's bucket/key into the handler's file. */
    public void getObject(final GetObjectResponseHandler handler) {
        final Handler callbacks = callbackHandler();
        callbacks.post(new Runnable() {
            @Override
            public void run() {
                handler.onTaskStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = handler.getFile();
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(objectUrl(handler.getBucketName(), handler.getKey())).openConnection();
                    final int code = conn.getResponseCode();
                    final Header[] headers = headersOf(conn);
                    if (code / 100 != 2) {
                        final String body = readAll(conn.getErrorStream());
                        callbacks.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onTaskFailure(code, new Ks3Error(code, body), headers, null, file);
                                handler.onTaskFinish();
                            }
                        });
                        return;
                    }
                    final long total = conn.getContentLength();
                    File parent = file.getParentFile();
                    if (parent != null) parent.mkdirs();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        long received = 0;
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            received += n;
                            if (total > 0) {
                                final double progress = (double) received / total;
                                callbacks.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handler.onTaskProgress(progress);
                                    }
                                });
                            }
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    final GetObjectResult result = new GetObjectResult(new Ks3Object(handler.getBucketName(), handler.getKey(), file));
                    callbacks.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onTaskSuccess(code, headers, result);
                            handler.onTaskFinish();
                        }
                    });
                } catch (final IOException e) {
                    callbacks.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onTaskFailure(0, new Ks3Error(0, String.valueOf(e.getMessage())), null, e, file);
                            handler.onTaskFinish();
                        }
                    });
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }

    private String objectUrl(String bucketName, String key) throws IOException {
        String base = endpoint.startsWith("http://") || endpoint.startsWith("https://") ? endpoint : "http://" + endpoint;
        StringBuilder url = new StringBuilder(base).append("/ks3/").append(encode(bucketName));
        for (String part : key.split("/")) {
            url.append('/').append(encode(part));
        }
        return url.toString();
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
    }

    private static Handler callbackHandler() {
        Looper looper = Looper.myLooper();
        return new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    private static Header[] headersOf(HttpURLConnection conn) {
        List<Header> headers = new ArrayList<>();
        for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
            if (field.getKey() == null) continue;
            for (String value : field.getValue()) {
                headers.add(new BasicHeader(field.getKey(), value));
            }
        }
        return headers.toArray(new Header[0]);
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
