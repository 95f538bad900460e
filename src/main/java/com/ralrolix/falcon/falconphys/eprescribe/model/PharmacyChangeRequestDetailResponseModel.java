/*
 * Response wrapper that reads the pharmacy change request detail from the "entity" key and narrows
 * ApiResponse's getEntity return type to PharmacyChangeRequestDetail.
 */
package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

/**
 * This holds the response model for the PharmacyChangeRequestDetail response
 */
public class PharmacyChangeRequestDetailResponseModel extends ApiResponse {

   @SerializedName("entity")
   private PharmacyChangeRequestDetail entity;

   /**
    * Returns null when the response carries no "entity" key.
    */
   @Override
   public PharmacyChangeRequestDetail getEntity() {
      return entity;
   }

}
