package com.galvalio.mytvonline.models;

/**
 * The Stalker handshake reply {"js":{"token":..}}; getToken is null when js or the token is missing.
 */
public class TokenResponse {
    private Token js;

    public String getToken() {
        return js == null ? null : js.token;
    }

    private static class Token {
        private String token;
    }
}
