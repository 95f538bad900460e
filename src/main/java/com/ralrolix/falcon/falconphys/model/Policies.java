/*
 * Wraps the list of PasswordPolicy items found under the policies key; the list is null when the
 * key is absent.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Policies {
    @SerializedName("policies")
    private List<PasswordPolicy> policy;

    public List<PasswordPolicy> getPolicy() {
        return policy;
    }
}
