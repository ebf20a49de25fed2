/*
 * Two global mutable flags, both false until some other code assigns them.
 */
package com.soltazo.music;

/**
 * App-wide switches. Ads come from a stand-in, so they stay off; the pro check stays in force.
 */
public class AppConfig {
    public static boolean adsEnabled = false;
    public static boolean isPro = false;
}
