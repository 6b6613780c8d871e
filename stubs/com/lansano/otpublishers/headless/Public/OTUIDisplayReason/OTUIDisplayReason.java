package com.lansano.otpublishers.headless.Public.OTUIDisplayReason;

/**
 * Stand-in for the consent SDK's reason for showing its UI (the consent SDK can't be had here).
 */
public class OTUIDisplayReason {
}
