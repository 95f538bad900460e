/*
 * Adds agreement data to ApiResponse through Gson. Callers read the agreement id and the
 * needsToSign flag; docSeqNo is kept with no getter.
 */
package com.ralrolix.falcon.falconphys.model;

import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

public class TermsAndConditionResponseModel extends ApiResponse {
     
     @SerializedName("agreementId") private int agreementId;
     @SerializedName("docSeqNo") private int docSeqNo;
     @SerializedName("needsToSign") private boolean needsToSign;
    
    public int getAgreementId()
     {
         return agreementId;
     }

    public boolean isNeedsToSign()
    {return needsToSign;}
}
