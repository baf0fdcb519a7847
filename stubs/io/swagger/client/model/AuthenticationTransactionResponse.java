// Stand-in for the REST client generated from the server's spec (not served): a request model.
package io.swagger.client.model;

public class AuthenticationTransactionResponse {
    private String guid;
    private Boolean accept;

    public AuthenticationTransactionResponse guid(String guid) {
        this.guid = guid;
        return this;
    }

    public AuthenticationTransactionResponse accept(Boolean accept) {
        this.accept = accept;
        return this;
    }
}
