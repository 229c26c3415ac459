/*
 * Public static, non-final strings holding ad unit ids for the game interstitial, main
 * interstitial and main banner.
 */
package com.ralrinor.data;

public class AdConnection {

    public static String AD_UNIT_ID_INTERSTITIAL_GAME = "YOUR_AD_UNIT_ID_INTERSTITIAL_GAME";
    public static String AD_UNIT_ID_INTERSTITIAL_MAIN = "YOUR_AD_UNIT_ID_INTERSTITIAL_MAIN";
    public static String AD_UNIT_ID_BANNER_MAIN = "YOUR_AD_UNIT_ID_BANNER_MAIN";
}
