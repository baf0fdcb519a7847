// Stand-in for the REST client generated from the server's spec (not served): the shared client.
package io.swagger.client;

public class Configuration {
    private static ApiClient defaultApiClient = new ApiClient();

    public static ApiClient getDefaultApiClient() {
        return defaultApiClient;
    }
}
