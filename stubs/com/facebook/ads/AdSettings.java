// Stand-in for com.facebook.ads.AdSettings (Meta Audience Network SDK).
package com.facebook.ads;

public class AdSettings {
    public static void setMediationService(String mediationService) {
    }
}
