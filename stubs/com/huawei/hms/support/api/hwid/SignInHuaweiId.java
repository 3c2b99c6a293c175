// Stand-in for HMS's SignInHuaweiId (com.huawei.hms.support.api.hwid.SignInHuaweiId): the
// signed-in Huawei account.
package com.huawei.hms.support.api.hwid;

/**
 * Holds only these five values; the HMS class carries further account data, such as gender.
 */
public class SignInHuaweiId {

    private final String openId;
    private final String unionId;
    private final String displayName;
    private final String photoUrl;
    private final String accessToken;

    public SignInHuaweiId(String openId, String unionId, String displayName, String photoUrl, String accessToken) {
        this.openId = openId;
        this.unionId = unionId;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
