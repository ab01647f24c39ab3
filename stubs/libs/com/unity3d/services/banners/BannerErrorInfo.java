// Stand-in for com.unity3d.services.banners.BannerErrorInfo (Unity Ads 3.x). The app only prints the
// two fields; the stand-in banner never fails, so errorCode is kept as plain text.
package com.unity3d.services.banners;

public class BannerErrorInfo {

    public String errorMessage;
    public String errorCode;

    public BannerErrorInfo(String errorMessage, String errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }
}
