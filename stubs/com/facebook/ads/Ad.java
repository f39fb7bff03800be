/*
 * Stand-in for the ad service's ad type, which is not rebuilt here.
 */
package com.facebook.ads;

public interface Ad {
}
