package com.google.ads;

/**
 * Stand-in for the ad SDK's request (ad services are not rebuilt here): it carries nothing.
 */
public class AdRequest {
}
