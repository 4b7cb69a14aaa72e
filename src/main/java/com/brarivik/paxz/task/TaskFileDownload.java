/*
 * Downloads one URL to a file under the app root on a background thread and reports each outcome
 * through an Android Handler. run waits briefly, then picks the HTTPS or plain path by the URL
 * prefix. Both paths share one flow: send the request, read the declared length, skip the transfer
 * if a file of exactly that length already exists, and otherwise stream to disk while posting a
 * percentage after each chunk. The status field is written by cancelDownload from other threads
 * and checked by the copy loop after each chunk, which is how a running download is stopped. Every
 * result reaches the handler as a Message whose what holds one of the RESULT_ constants.
 */
package com.brarivik.paxz.task;

import android.os.Handler;
import android.os.Message;

import com.brarivik.paxz.tools.ToolsFileOperation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 文件下载
 *
 */
public class TaskFileDownload extends Thread {

    /**
     * Internal values of status; only the RESULT_ codes leave this class.
     */
    private static final int STATE_DOWNLOADING = 110;
    private static final int STATE_CANCEL = 111;
    private static final int STATE_IDLE = 112;

    /**
     * Values of Message.what sent to the handler; obj holds the URL for RESULT_FAIL,
     * RESULT_NO_FILE and RESULT_DOWNLOADING, and the local file path for RESULT_COMPLETE.
     */
    public static final int RESULT_FAIL = -10;
    public static final int RESULT_NO_FILE = -11;
    public static final int RESULT_COMPLETE = 200;
    /**
     * With this code, arg1 carries the percentage from 0 to 100.
     */
    public static final int RESULT_DOWNLOADING = 199;  //正在下载

    private String urlString = null;
    private String filePath = null;
    private Handler outerHandler = null;

    public static final String TAG_APK_URL = "apkURL";
    private int status = STATE_IDLE;

    public TaskFileDownload(String apkURL, String fileName, Handler handler) {
        urlString = apkURL;
        // The root path and file name are joined by plain string concatenation, so any separator
        // between them must come from one of the two strings.
        filePath = ToolsFileOperation.obtainAppRootPath() + fileName;
        outerHandler = handler;
    }

    public boolean isDownloading() {
        // status starts as STATE_IDLE and becomes STATE_DOWNLOADING only once a response with a
        // positive length arrives and no cancel came first, so this is false before that point and
        // again after a completed download.
        return status == STATE_DOWNLOADING;
    }

    /**
     * Runs on this thread once start is called; the whole download happens here, so calling run
     * directly would block the caller.
     */
    public void run() {
        try {
            // Waits half a second before connecting; an interrupt only cuts the wait short, and
            // the download still goes ahead.
            Thread.sleep(500L);
        } catch (InterruptedException e) {

        }
        // The prefix test is case-sensitive, so only URLs that begin with lowercase "https:" get
        // the TLS setup in downloadFile4Https.
        if (urlString.startsWith("https:") || urlString.startsWith("https:")) {
            downloadFile4Https();
        } else {
            downloadFile();
        }

    }

    /**
     * Takes effect only at the next check in the copy loop, after the current chunk is written and
     * reported; a cancel made before the response arrives keeps status from becoming
     * STATE_DOWNLOADING.
     */
    public void cancelDownload() {
        status = STATE_CANCEL;
    }

    /**
     * Removes the partial file after a cancel; a missing file is not treated as an error.
     */
    private void deleteFile() {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Plain HTTP variant; it ends by sending at most one final Message, and the finally block
     * always releases the streams and the connection.
     */
    private void downloadFile() {

        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;

        try {
            conn = (HttpURLConnection) new URL(urlString).openConnection();
            // Only the connect step is bounded, at 20 seconds; a timeout throws and is reported as
            // RESULT_FAIL by the catch below.
            conn.setConnectTimeout(20000);
            conn.setRequestMethod("GET");

            System.out.println("urlString =" + urlString);

            // Any status other than 200, such as 206 or 404, is reported as RESULT_FAIL with the
            // URL.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // getContentLength returns -1 when the server sends no Content-Length, so such
                // responses also take the RESULT_NO_FILE branch below.
                long lenght = conn.getContentLength();//获取内容长度
                //如果文件没有内容
                if (lenght <= 0) {
                    Message m = Message.obtain();
                    m.what = RESULT_NO_FILE;
                    m.obj = urlString;
                    if (outerHandler != null) {
                        outerHandler.sendMessage(m);
                    } else {
                        return;
                    }

                } else {
                    // Keeps a cancel that arrived before the response from being overwritten.
                    if (status != STATE_CANCEL) status = STATE_DOWNLOADING;
                    File file = new File(filePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    if (file.exists()) {
                        // The existing file counts as complete by its size alone; no content check
                        // is made before RESULT_COMPLETE is sent without downloading.
                        if (file.length() == lenght) {
                            //文件完整存在，直接通知上层app已下载完毕
                            Message m = Message.obtain();
                            m.what = RESULT_COMPLETE;
                            m.obj = filePath;
                            System.out.println("filePath =" + filePath);
                            if (outerHandler != null) {
                                outerHandler.sendMessage(m);
                            }
                            return;
                        } else {//删除旧文件，重新下载
                            file.delete();
                        }

                    }
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    is = conn.getInputStream();
                    os = new FileOutputStream(file);

                    // One progress Message is sent per read, so a 1 MB file read in full 4 KB
                    // chunks produces 256 of them, each carrying the running percentage.
                    byte[] buffer = new byte[1024 * 4];
                    int len;

                    // An int counter, so the byte total is limited to the int range.
                    int total = 0;

                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                        total += len;
                        Message m = Message.obtain();
                        m.what = RESULT_DOWNLOADING;
                        m.obj = urlString;
                        // Multiplying by the long 100L keeps the product from overflowing int
                        // before the division; for example, 2048 bytes of 8192 gives 204800 / 8192
                        // = 25.
                        m.arg1 = (int) (total * 100L / lenght);
                        if (outerHandler != null) {
                            outerHandler.sendMessage(m);
                        }
                        // Checked after the chunk is written and reported; on cancel the partial
                        // file is deleted and the loop is left.
                        if (status == STATE_CANCEL) {
                            deleteFile();
                            break;
                        }
                    }
                    // Reached when the stream ends or after a cancel break; a cancelled transfer
                    // usually has a total below the length and so sends nothing further.
                    if (total >= lenght) {
                        //已完成下载，通知上层app进行下一步操作
                        Message m = Message.obtain();
                        m.what = RESULT_COMPLETE;
                        m.obj = filePath;
                        m.arg1 = 100;
                        if (outerHandler != null) {
                            outerHandler.sendMessage(m);
                        }
                        // Sets status to STATE_CANCEL; no cancel check runs after this point, so
                        // its only effect is on what isDownloading reports.
                        this.cancelDownload();
                    }
                }
            } else {

                Message m = Message.obtain();
                m.what = RESULT_FAIL;
                m.obj = urlString;
                if (outerHandler != null) {
                    outerHandler.sendMessage(m);
                }
            }

        } catch (Exception e) {
            // Any exception from URL parsing, connecting, reading or writing ends here and is
            // reported as RESULT_FAIL with the URL.
            e.printStackTrace();
            Message m = Message.obtain();
            m.what = RESULT_FAIL;
            m.obj = urlString;
            if (outerHandler != null) {
                outerHandler.sendMessage(m);
            }

        } finally {
            // Close failures are ignored so that the remaining resources are still released.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Same flow and messages as downloadFile, except that the connection uses a TLS socket factory
     * built here and a 25-second connect timeout.
     */
    private void downloadFile4Https() {

        HttpsURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;

        try {
            URL url = new URL(urlString);
            // The context's only trust manager is CustomX509TrustManager, and the null key
            // managers mean no client certificate is offered.
            TrustManager[] tm = {new CustomX509TrustManager()};
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tm, new java.security.SecureRandom());
            SSLSocketFactory ssf = sslContext.getSocketFactory();

            conn = (HttpsURLConnection) url.openConnection();
            conn.setConnectTimeout(25000);
            conn.setRequestMethod("GET");
            // Must be set before getResponseCode, which opens the connection.
            conn.setSSLSocketFactory(ssf);

            System.out.println("urlString =" + urlString);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                long lenght = conn.getContentLength();//获取内容长度
                //如果文件没有内容
                if (lenght <= 0) {
                    Message m = Message.obtain();
                    m.what = RESULT_NO_FILE;
                    m.obj = urlString;
                    if (outerHandler != null) {
                        outerHandler.sendMessage(m);
                    } else {
                        return;
                    }

                } else {
                    if (status != STATE_CANCEL) status = STATE_DOWNLOADING;
                    File file = new File(filePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    if (file.exists()) {
                        // Same size-only check as in downloadFile.
                        if (file.length() == lenght) {
                            //文件完整存在，直接通知上层app已下载完毕
                            Message m = Message.obtain();
                            m.what = RESULT_COMPLETE;
                            m.obj = filePath;
                            System.out.println("filePath =" + filePath);
                            if (outerHandler != null) {
                                outerHandler.sendMessage(m);
                            }
                            return;
                        } else {//删除旧文件，重新下载
                            file.delete();
                        }

                    }
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    is = conn.getInputStream();
                    os = new FileOutputStream(file);

                    byte[] buffer = new byte[1024 * 4];
                    int len;

                    int total = 0;

                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                        total += len;
                        Message m = Message.obtain();
                        m.what = RESULT_DOWNLOADING;
                        m.obj = urlString;
                        // Same percentage as in downloadFile; for example, 4096 of 16384 bytes
                        // gives 25.
                        m.arg1 = (int) (total * 100L / lenght);
                        if (outerHandler != null) {
                            outerHandler.sendMessage(m);
                        }
                        if (status == STATE_CANCEL) {
                            deleteFile();
                            break;
                        }
                    }
                    if (total >= lenght) {
                        //已完成下载，通知上层app进行下一步操作
                        Message m = Message.obtain();
                        m.what = RESULT_COMPLETE;
                        m.obj = filePath;
                        m.arg1 = 100;
                        if (outerHandler != null) {
                            outerHandler.sendMessage(m);
                        }
                        this.cancelDownload();
                    }
                }
            } else {

                Message m = Message.obtain();
                m.what = RESULT_FAIL;
                m.obj = urlString;
                if (outerHandler != null) {
                    outerHandler.sendMessage(m);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Message m = Message.obtain();
            m.what = RESULT_FAIL;
            m.obj = urlString;
            if (outerHandler != null) {
                outerHandler.sendMessage(m);
            }

        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /*
     * 使用系统默认证书校验的信任管理器
     */
    class CustomX509TrustManager implements X509TrustManager {

        /**
         * The platform's default X509 trust manager, to which every check is passed on.
         */
        private final X509TrustManager defaultTrustManager;

        /**
         * Initialising the factory with a null KeyStore loads the system's default trusted
         * certificates; the first X509TrustManager it returns is used.
         */
        CustomX509TrustManager() throws GeneralSecurityException {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager t : tmf.getTrustManagers()) {
                if (t instanceof X509TrustManager) {
                    found = (X509TrustManager) t;
                    break;
                }
            }
            if (found == null) {
                // Thrown from the constructor, this is caught in downloadFile4Https and reported
                // as RESULT_FAIL.
                throw new GeneralSecurityException("No X509TrustManager available");
            }
            defaultTrustManager = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            defaultTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // Server chains are accepted or rejected exactly as the default manager decides; a
            // CertificateException aborts the handshake, and the download ends in RESULT_FAIL.
            defaultTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }
    }



}
