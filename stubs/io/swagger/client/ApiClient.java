// Stand-in for the REST client generated from the server's spec (not served): real HTTP with
// OkHttp and Gson against the base path. The language of each call travels as Accept-Language.
package io.swagger.client;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiClient {
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    private String basePath = "http://localhost";
    private String accessToken;
    private OkHttpClient httpClient = new OkHttpClient();
    private final JSON json = new JSON();

    public ApiClient setBasePath(String basePath) {
        this.basePath = basePath;
        return this;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** Trusts the given certificate for HTTPS. */
    public ApiClient setSslCaCert(InputStream sslCaCert) {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            int index = 0;
            for (Certificate certificate : factory.generateCertificates(sslCaCert)) {
                keyStore.setCertificateEntry("ca" + index++, certificate);
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
            httpClient = httpClient.newBuilder()
                    .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]).build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return this;
    }

    private Call buildCall(String method, String path, Object body, String language) {
        Request.Builder builder = new Request.Builder().url(basePath + path);
        if (language != null) builder.header("Accept-Language", language);
        if (accessToken != null && !accessToken.isEmpty()) builder.header("Authorization", "Bearer " + accessToken);
        RequestBody requestBody = null;
        if (body != null) requestBody = RequestBody.create(json.serialize(body), JSON_TYPE);
        else if (!method.equals("GET") && !method.equals("DELETE")) requestBody = RequestBody.create("", JSON_TYPE);
        builder.method(method, requestBody);
        return httpClient.newCall(builder.build());
    }

    private <T> T handle(Response response, Type returnType) throws ApiException, IOException {
        String text = response.body() == null ? "" : response.body().string();
        Map<String, List<String>> headers = response.headers().toMultimap();
        if (!response.isSuccessful()) throw new ApiException(response.code(), headers, text);
        if (returnType == null || returnType == Void.class || text.isEmpty()) return null;
        return json.deserialize(text, returnType);
    }

    public <T> T execute(String method, String path, Object body, String language, Type returnType) throws ApiException {
        try (Response response = buildCall(method, path, body, language).execute()) {
            return handle(response, returnType);
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }

    /**
     * Only onFailure or onSuccess is ever called here; the callback's progress methods never fire,
     * whereas the generated swagger client reports upload and download progress through them.
     */
    public <T> void executeAsync(String method, String path, Object body, String language, Type returnType,
                                 final ApiCallback<T> callback) throws ApiException {
        buildCall(method, path, body, language).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(new ApiException(e), 0, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result;
                try (Response r = response) {
                    result = handle(r, returnType);
                } catch (ApiException e) {
                    callback.onFailure(e, e.getCode(), e.getResponseHeaders());
                    return;
                } catch (IOException e) {
                    callback.onFailure(new ApiException(e), response.code(), null);
                    return;
                }
                callback.onSuccess(result, response.code(), response.headers().toMultimap());
            }
        });
    }
}
