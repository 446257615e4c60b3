/*
 * Uploads one local file to an OSS bucket with the Alibaba OSS Android SDK and reports the outcome
 * through the Putimage callback. The constructor builds the client from the endpoint string
 * resource, the given key pair and path-style addressing. asyncPutObjectFromLocalFile then sends
 * the file and, on success, turns the target into a URL. Each instance is bound to one bucket, key
 * and file.
 */
package com.brarivia.aidrawing.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.brarivia.aidrawing.R;

/**
 * 上传图片到 OSS
 */
public class PutObjectSamplesnew {
    private final OSS oss;
    private final String endpoint;
    private final String bucket;
    private final String objectKey;
    private final String localPath;
    /**
     * Receives the outcome on whatever thread the SDK uses for its completion callback, so the
     * callers in this document post UI work back to the main thread themselves.
     */
    private final Putimage putimage;

    public PutObjectSamplesnew(Context context, String bucket, String objectKey, String localPath, String accessKey, String secret, Putimage putimage) {
        this.endpoint = context.getString(R.string.oss_endpoint);
        this.bucket = bucket;
        this.objectKey = objectKey;
        this.localPath = localPath;
        this.putimage = putimage;
        ClientConfiguration conf = new ClientConfiguration();
        // Path-style addressing puts the bucket in the path rather than in the host name, which
        // matches the URL shape built in onSuccess.
        conf.setPathStyleAccessEnable(true);
        oss = new OSSClient(context.getApplicationContext(), endpoint, new OSSPlainTextAKSKCredentialProvider(accessKey, secret), conf);
    }

    public void asyncPutObjectFromLocalFile() {
        PutObjectRequest request = new PutObjectRequest(bucket, objectKey, localPath);
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The URL is assembled locally rather than read from the result. Example: endpoint
                // E, bucket b and key aidrawimage/x.jpg give E/b/aidrawimage/x.jpg.
                putimage.onSuccess(endpoint + "/" + bucket + "/" + objectKey);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Log.d("print", "PutObjectSamplesnew>>>>-----上传失败-------->" + clientException + " " + serviceException);
                // Only the log sees the two exceptions; the listener learns that the upload failed
                // but gets no detail.
                putimage.onFailure();
            }
        });
    }

    public interface Putimage {
        void onSuccess(String url);

        void onFailure();
    }
}
