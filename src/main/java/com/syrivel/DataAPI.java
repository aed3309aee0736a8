/*
 * Endpoint URLs all built from one base, so changing BASE_URL moves every request; the tests'
 * local server listens on this base's port.
 */
package com.syrivel;

/**
 * The backend's URLs. Every request posts form fields and reads a JSON reply.
 */
public class DataAPI {

    public static final String BASE_URL = "http://localhost:8642/api/";

    public static final String API_WALLPAPER = BASE_URL + "wallpaper";
    public static final String API_SHARE_MESSAGE = BASE_URL + "share_message";
    public static final String API_WALLET = BASE_URL + "wallet";
    public static final String API_NETWORK = BASE_URL + "network";
}
