/*
 * Static helpers that send HTTP requests to server paths built from one base host and return the
 * response body as a String, or as raw bytes. They return null when a request fails with an I/O
 * error. The POST helpers and obtainWebDataFromURL also return null for any status other than 200.
 * Form, JSON and file-upload posts go through Apache HttpClient with 20-second connect and socket
 * timeouts, while the plain multipart post and the GET helpers use HttpURLConnection. Only the
 * form post and the file-upload post run their parameters through createBaseParamMap, which adds a
 * timestamp, an app password, client fields and an MD5 signature over the sorted parameters. Each
 * call opens and releases its own connection, so calls share only the static URL and multipart
 * constants.
 */
package com.brarivik.paxz.web;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.tools.ToolsMD5;
import com.brarivik.paxz.tools.ToolsTimeFormat;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * desc :网络工具---通用
 */
public final class WebHttpRequest {

    public static final String HTTP_POST = "POST";

    public static final String HTTP_GET = "GET";

    /**
     * 请求超时时间20s
     */
    public final static int HTTP_MAX_TIMEOUT = 20000;

    /**
     * base域名
     */
    public static String HTTP_BASE_HOST = "http://mtest.example";

    /**
     * cs_server接口
     */
    public static String HTTP_PYTHON_BASE = HTTP_BASE_HOST + "/cs_server";

    /**
     * paxz_soa接口
     */
    public static String HTTP_BASE_URL = HTTP_BASE_HOST + "/paxz_soa";


    /**
     * XT接口
     */
    public static String HTTP_XT_BASE_URL = HTTP_BASE_HOST + "/cs_server";

    /**
     * 请求ID和秘钥
     */
    private static final String APP_ID = "YOUR_APP_ID";
    /**
     * Used only inside the app_password hash in createBaseParamMap; the key itself is never added
     * to a request.
     */
    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * 签名加密盐密串
     */
    private static final String APP_SIGN_SALT = "YOUR_SIGN_SALT";


    /**
     * Created once when the class loads, so every multipart request from sendTXPostWebRequest uses
     * the same boundary; no parameter value may contain it, or the receiver would split the part
     * there.
     */
    static String BOUNDARY = UUID.randomUUID().toString(); // 边界标识

    /**
     * PREFIX and LINEND frame each multipart part and the closing delimiter; CHARSET is only
     * declared in each part header, while the bytes themselves are encoded as UTF-8 when written.
     */
    static String PREFIX = "--";

    static String LINEND = "\r\n";

    static String CHARSET = "UTF-8";


    /**
     * 发送Post请求
     *
     * @param url
     * @param mapParam
     * @return
     */
    public static String sendPostWebRequest(String url, Map<String, String> mapParam) {
        // Stays null unless the server answers 200, so callers cannot tell a failed connection
        // from an error status.
        String result = null;

        HttpPost httpPost = new HttpPost(url);

        // Signing is switched on, so the caller's map, when not null, is filled in place with
        // timestamp, app_password, client fields and appSign.
        List<NameValuePair> lstNVP = createBaseNameValuePairList(mapParam, true);

        Log.e("paxz", "POST请求参数,url=" + url);

        // A new client is made per call and its connection manager is shut down in finally, so
        // nothing is pooled between calls.
        HttpClient httpClient = new DefaultHttpClient();
        try {
            // Both connecting and waiting for socket data are limited to 20 seconds each.
            httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, HTTP_MAX_TIMEOUT);
            httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, HTTP_MAX_TIMEOUT);

            UrlEncodedFormEntity urlForm = new UrlEncodedFormEntity(lstNVP, HTTP.UTF_8);
            httpPost.setEntity(urlForm);

            HttpResponse httpResponse = httpClient.execute(httpPost);

            int iState = httpResponse.getStatusLine().getStatusCode();

            // A non-200 body is discarded; the text is decoded with the charset named in the
            // response Content-Type, or the library default when none is given.
            if (iState == HttpStatus.SC_OK) {
                result = EntityUtils.toString(httpResponse.getEntity());
            }

        } catch (IOException e) {
            // The failure is only logged, and the method returns null.
            Log.e("paxz", "POST请求失败,url=" + url, e);
        } finally {
            // Runs on success and on failure, releasing the connection either way.
            httpClient.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * 发送Post　Json请求
     *
     * @param url
     * @param mapParam
     * @return
     */
    public static String sendPostJsonWebRequest(String url, Map<String, Object> mapParam) {

        String result = null;

        HttpPost httpPost = new HttpPost(url);

        Log.e("paxz", "POST请求参数,url=" + url);
        // The map is sent as-is; unlike the form post, no timestamp or signature fields are added.
        String param = JSONObject.toJSONString(mapParam);


        HttpClient httpClient = new DefaultHttpClient();
        try {
            httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, HTTP_MAX_TIMEOUT);
            httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, HTTP_MAX_TIMEOUT);

            // The JSON is encoded as UTF-8, and the content type is then replaced with
            // application/json so the server parses it as JSON.
            StringEntity urlForm = new StringEntity(param, HTTP.UTF_8);
            urlForm.setContentEncoding(HTTP.UTF_8);
            urlForm.setContentType("application/json");

            httpPost.setEntity(urlForm);

            HttpResponse httpResponse = httpClient.execute(httpPost);

            int iState = httpResponse.getStatusLine().getStatusCode();

            if (iState == HttpStatus.SC_OK) {
                result = EntityUtils.toString(httpResponse.getEntity());
            }

        } catch (IOException e) {
            Log.e("paxz", "POST Json请求失败,url=" + url, e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return result;
    }


    /**
     * 以multipart表单发送Post请求
     *
     * @param url
     * @param params
     * @return
     */
    public static String sendTXPostWebRequest(String url, Map<String, String> params) {
        String result = null;
        HttpURLConnection httpUrlConnection = null;
        OutputStream obos = null;
        BufferedReader in = null;
        try {
            URL murl = new URL(url);
            httpUrlConnection = (HttpURLConnection) murl.openConnection();
            httpUrlConnection.setRequestProperty("Content-type", "application/x-java-serialized-object");
            httpUrlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpUrlConnection.setConnectTimeout(HTTP_MAX_TIMEOUT);
            // The read timeout is 30 seconds, longer than the 20-second connect timeout.
            httpUrlConnection.setReadTimeout(30000);
            httpUrlConnection.setDoInput(true);
            // Output must be enabled before getOutputStream is called, or no body can be written.
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setRequestProperty("connection", "keep-alive");
            httpUrlConnection.setRequestProperty("Charsert", "UTF-8");
            // The body below is framed with BOUNDARY, so the boundary in this header must be the
            // same one used in the parts.
            httpUrlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            // Getting the output stream opens the connection, so every request property and the
            // method must already be set at this point.
            obos = httpUrlConnection.getOutputStream();
            StringBuilder sb = new StringBuilder();
            Log.e("paxz", "POST请求参数,url=" + url);
            // params must not be null; a null map throws NullPointerException here, which neither
            // catch block handles.
            if (params.size() > 0) {
                if (params.size() > 0) {
                    // Each entry becomes one text part, for example key a and value 1 give "--B",
                    // then the Content-Disposition, Content-Type and 8bit headers, a blank line,
                    // "1" and CRLF; values are not escaped, and a null value is written as the
                    // text "null".
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        sb.append(PREFIX);
                        sb.append(BOUNDARY);
                        sb.append(LINEND);
                        sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINEND);
                        sb.append("Content-Type: text/plain; charset=" + CHARSET + LINEND);
                        sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
                        sb.append(LINEND);
                        sb.append(entry.getValue());
                        sb.append(LINEND);
                    }
                }
            }
            // The whole parts section is buffered in memory and written as UTF-8 in one go.
            obos.write(sb.toString().getBytes("UTF-8"));
            obos.flush();

            //写入结束标识
            byte[] endData = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
            // The closing delimiter is "--" + BOUNDARY + "--" + CRLF; BOUNDARY is a UUID string of
            // hex digits and hyphens, so the default charset gives the same bytes.
            obos.write(endData);
            obos.flush();

            //开始连接
            httpUrlConnection.connect();
            // Reading the status finishes sending the request and waits for the response headers.
            int responceCode = httpUrlConnection.getResponseCode();

            //返回数据
            if (responceCode == HttpStatus.SC_OK) {
                in = new BufferedReader(
                        new InputStreamReader(httpUrlConnection.getInputStream(), "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                // readLine strips line terminators, so a multi-line body comes back joined with no
                // newlines between lines.
                while ((line = in.readLine()) != null) {
                    buffer.append(line);
                }
                result = buffer.toString();

                in.close();
            }

            // The stream and connection are also closed in finally; closing them again there does
            // no harm, because closeQuietly skips null and ignores close errors.
            obos.close();
            httpUrlConnection.disconnect();

            } catch (MalformedURLException e) {

                // URL and I/O errors are only printed, and result stays null.
                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            } finally {
                closeQuietly(obos);
                closeQuietly(in);
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }
            }
            return result;
        }

        /**
         * 发送Get请求
         *
         * @param url
         * @return
         */
        public static String downloadWebRequest(String url) {
            // No timeouts are set and the method defaults to GET, so a server that never answers
            // blocks the caller.
            String result = null;
            HttpURLConnection httpUrlConnection = null;
            BufferedReader in = null;
            try {
                URL u = new URL(url);

                httpUrlConnection = (HttpURLConnection) u.openConnection();
                // For an error status, getInputStream throws, for example FileNotFoundException
                // for 404, which leads to null instead of an error body.
                httpUrlConnection.connect();

                in = new BufferedReader(
                        new InputStreamReader(httpUrlConnection.getInputStream(), "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                // As in the multipart post, line breaks in the body are dropped.
                while ((line = in.readLine()) != null) {
                    buffer.append(line);
                }
                result = buffer.toString();
                in.close();
            } catch (MalformedURLException e) {

                e.printStackTrace();
            } catch (FileNotFoundException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            } finally {
                closeQuietly(in);
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }
            }
            return result;
        }

        /**
         * Accepts null and ignores IOException on close, so the finally blocks can call it on
         * streams that were never opened or are already closed.
         */
        private static void closeQuietly(Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }



        /**
         * 发送Post请求,扩展上传文件
         *
         * @param url
         * @param mapParam
         * @return
         */
        public static String sendPostFileUploadWebRequest(String url, Map<String, String> mapParam, List<File> lstFiles, String strFileName) {
            String result = null;

            // The parameters are signed and extended here; the signature covers only these text
            // fields, not the files.
            Map<String, String> mapResult = createBaseParamMap(mapParam, true);
            Log.e("paxz", "POST请求参数,url=" + url);

            MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
            // Browser-compatible mode writes only the Content-Disposition header for each part,
            // the way browsers submit forms.
            multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            for (String key : mapResult.keySet()) {
                multipartEntityBuilder.addTextBody(key,mapResult.get(key) , ContentType.TEXT_PLAIN);
            }

            //上传的文件
            if (lstFiles != null) {
                // One file is sent under strFileName; several files get an index suffix, so name
                // img with 3 files gives img0, img1 and img2; an empty list adds no file parts.
                if (lstFiles.size() == 1) {
                    Log.e("paxz", "上传文件 ----" + lstFiles.get(0).getName());
                    multipartEntityBuilder.addBinaryBody(strFileName, lstFiles.get(0));
                } else {
                    for (int i = 0; i < lstFiles.size(); i++) {
                        Log.e("paxz", "上传文件 ----" + lstFiles.get(i).getName());
                        multipartEntityBuilder.addBinaryBody(strFileName + String.valueOf(i), lstFiles.get(i));
                    }
                }
            } else {
                // With a null list, only the signed text fields are posted.
                Log.e("paxz", "没有上传文件 ----");
            }

            HttpPost httpPost = new HttpPost(url);

            HttpClient httpClient = new DefaultHttpClient();
            try {
                httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, HTTP_MAX_TIMEOUT);
                httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, HTTP_MAX_TIMEOUT);

                httpPost.setEntity(multipartEntityBuilder.build());

                HttpResponse httpResponse = httpClient.execute(httpPost);

                int iState = httpResponse.getStatusLine().getStatusCode();

                if (iState == HttpStatus.SC_OK) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                }

            } catch (ParseException | IOException e) {
                // ParseException is caught too, because EntityUtils.toString can throw it while
                // reading the response.
                Log.e("paxz", "POST文件上传失败,url=" + url, e);
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            return result;
        }


        /**
         * 从URL读取数据
         *
         * @param url
         * @return
         */
        public static byte[] obtainWebDataFromURL(String url) {
            //非空判断
            if (url != null) {
                // Both streams are declared outside try so that finally can close whichever of
                // them were opened.
                InputStream inputStream = null;
                ByteArrayOutputStream baos = null;

                try {
                    // Only the connect timeout is set; reading the body has no time limit.
                    HttpURLConnection huc = (HttpURLConnection) new URL(url).openConnection();
                    huc.setConnectTimeout(HTTP_MAX_TIMEOUT);
                    huc.setRequestMethod("GET");
                    huc.setDoInput(true);

                    // Reading the response code sends the request; any status other than 200
                    // returns null without reading the body.
                    if (huc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputStream = huc.getInputStream();

                        baos = new ByteArrayOutputStream();

                        // The body is copied in 1 KB chunks until read returns -1 at end of
                        // stream.
                        byte[] bBuffer = new byte[1024];
                        int iLen;

                        while ((iLen = inputStream.read(bBuffer)) != -1) {
                            baos.write(bBuffer, 0, iLen);
                        }

                        // The byte array is built before finally closes the streams, so the
                        // returned data is complete.
                        return baos.toByteArray();
                    } else {
                        return null;
                    }
                } catch (IOException e) {

                    // Any I/O error during connecting or reading gives null.
                    return null;
                } finally {
                    try {
                        if (baos != null) {
                            baos.close();
                        }
                    } catch (IOException ioe) {

                    }

                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException ie) {

                    }
                }
            }

            // A null url also returns null, without any network access.
            return null;
        }

        /**
         * 获取post 请求的参数
         *
         * @param mapParam
         * @return
         */
        public static List<NameValuePair> createBaseNameValuePairList(Map<String, String> mapParam, boolean isAddSign) {

            // The returned map is never null, because createBaseParamMap replaces a null input
            // with a new map.
            Map<String, String> mapResult = createBaseParamMap(mapParam, isAddSign);

            List<NameValuePair> lstParams = new ArrayList<NameValuePair>();

            if (mapResult != null) {
                for (String key : mapResult.keySet()) {
                    // Pairs follow the map's own iteration order, so their order in the form body
                    // depends on the map type the caller passed.
                    lstParams.add(new BasicNameValuePair(key, mapResult.get(key)));
                }
            }

            return lstParams;

        }


        /**
         * 添加基础参数
         *
         * @param mapParam  参数参数
         * @param isAddSign 是否加签名密钥
         * @return
         */
        private static Map<String, String> createBaseParamMap(Map<String, String> mapParam, boolean isAddSign) {
            // A null input is replaced with a new map; a non-null map is changed in place and
            // returned, so the caller sees the added fields.
            if (mapParam == null) {
                mapParam = new HashMap<String, String>();
            }

            // Without signing, the map is returned untouched.
            if (isAddSign) {
                //签名秘钥= MD5-32(appId+Timestamp+appKey) 大写
                String strTimeStamp = ToolsTimeFormat.convertDateToString("yyyy-MM-dd HH:mm:ss", new Date());
                // app_password is the upper-cased 32-character MD5 of APP_ID, the timestamp to the
                // second, and APP_KEY, so it changes every second.
                String strMD5 = APP_ID + strTimeStamp + APP_KEY;
                String strPwd = ToolsMD5.Md5_32(strMD5).toUpperCase(Locale.getDefault());

                // These puts overwrite any caller entries with the same keys.
                mapParam.put("timestamp", strTimeStamp);
                mapParam.put("app_password", strPwd);
                mapParam.put("app_id", APP_ID);
                mapParam.put("appType", "PAXZ");//app类型
                mapParam.put("appClient", "Android");//客户端类型
                mapParam.put("deviceOsType", "Android");//客户端类型

                // A failure reading the version info is swallowed, and both version fields are
                // left out; when they are present, they are added before signing and so are
                // covered by appSign.
                try {
                    String apkVersionName = BaseApplication.instance.obtainApkVersionName();
                    int apkVersionCode = BaseApplication.instance.obtainApkVersionCode();
                    mapParam.put("appVersionName", String.valueOf(apkVersionName));//版本名称
                    mapParam.put("appVersion", String.valueOf(apkVersionCode));//版本号
                } catch (Exception e) {
                    //ignore
                }

                //签名= MD5-32(key=value&...&盐)
                //1.获取参数key
                List<String> lstKey = new ArrayList<String>(mapParam.keySet());
                //2.按照参数名（key）从小到大排序
                Collections.sort(lstKey);
                //3.拼接字符串
                StringBuilder signStr = new StringBuilder();
                // Keys are sorted in String natural order, so uppercase letters sort before
                // underscore: appClient, appType, appVersion and appVersionName all come before
                // app_id.
                for (int i = 0; i < lstKey.size(); i++) {
                    String key = lstKey.get(i);

                    String value = mapParam.get(key);

                    // A null value is signed as an empty string but stays null in the map.
                    if (value == null) {
                        value = "";
                    }

                    // appSign is skipped so that an existing appSign entry never feeds into the
                    // new signature, which then replaces it.
                    if (key != null && !"appSign".equals(key)) {
                        signStr.append(key);
                        signStr.append('=');
                        signStr.append(value);
                        signStr.append('&');
                    }
                }

                //4.MD5加密，生成字符串
                String md = ToolsMD5.Md5_32(signStr.toString().concat(APP_SIGN_SALT));
                // The signed text keeps its trailing ampersand before the salt, for example
                // a=1&b=2& followed by APP_SIGN_SALT, and the server must build the same string to
                // verify it.
                mapParam.put("appSign", md);
            }


            // The same map that came in is returned, now holding the added fields, unless the
            // input was null.
            return mapParam;
        }

    }
