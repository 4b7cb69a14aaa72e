package com.taltavel.doppler.util;

import com.brarivik.paxz.web.WebHttpRequest;
import com.ksyun.ks3.services.Ks3Client;
import com.ksyun.ks3.services.handler.GetObjectResponseHandler;
import com.ksyun.ks3.services.handler.PutObjectResponseHandler;

import java.io.File;
import java.util.Map;

/**
 * Uploads records to and downloads them from the KS3 object store (bucket "ecgdiag001"), on the
 * app's server host.
 */
public class KS3Tools {
    public static String mBucketname = "ecgdiag001";

    private static Ks3Client client() {
        Ks3Client client = new Ks3Client("", "");
        client.setEndpoint(WebHttpRequest.HTTP_BASE_HOST);
        return client;
    }

    /** Puts the local file as key; params go along as the object's metadata. */
    public static void uploadFileToKS(String localPath, String key, PutObjectResponseHandler handler, Map<String, String> params) {
        client().putObject(mBucketname, key, new File(localPath), params, handler);
    }

    /** Gets key into the handler's file (the handler names the bucket and key). */
    public static void downloadFile(String key, GetObjectResponseHandler handler) {
        client().getObject(handler);
    }
}
