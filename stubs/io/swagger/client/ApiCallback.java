// Stand-in for the REST client generated from the server's spec (not served): the result of an
// asynchronous call, which ends in exactly one of onFailure and onSuccess.
package io.swagger.client;

import java.util.List;
import java.util.Map;

public interface ApiCallback<T> {
    void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders);

    void onSuccess(T result, int statusCode, Map<String, List<String>> responseHeaders);

    void onUploadProgress(long bytesWritten, long contentLength, boolean done);

    void onDownloadProgress(long bytesRead, long contentLength, boolean done);
}
