package com.lansano.otpublishers.headless.Public.Response;

/**
 * Stand-in for the consent SDK's answer to startSDK (the consent SDK can't be had here).
 */
public class OTResponse {
    private final String responseMessage;

    public OTResponse(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
