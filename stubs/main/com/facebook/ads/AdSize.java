// Stand-in for the ad service's SDK (com.facebook.ads): the banner sizes the app asks for.
package com.facebook.ads;

/**
 * The SDK defines more sizes.
 */
public enum AdSize {
    BANNER_HEIGHT_90
}
