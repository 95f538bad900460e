/*
 * Carries one password rule from JSON and turns its encoded pattern into a regex string when it is
 * first asked for.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

public class PasswordPolicy {
    @SerializedName("policyDescription")
    private String description;
    @SerializedName("displayOrder")
    private String displayOrder;
    @SerializedName("policyRegex")
    private String encryptedRegex;
    @SerializedName("policyName")
    private String name;
    private String regex;

    public String getDescription() {
        return description;
    }

    /**
     * The first call passes encryptedRegex to TextViewUtils.base64Decode, builds a String from the
     * bytes in the platform default charset and caches it in regex, so later calls skip decoding.
     */
    public String getRegex() {
        if (regex == null) {
            byte[] data = TextViewUtils.base64Decode(encryptedRegex);
            regex = new String(data);
        }

        return regex;
    }
}
