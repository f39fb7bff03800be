/*
 * Stand-in for the ad service's error type, which is not rebuilt here.
 */
package com.facebook.ads;

public class AdError {
}
