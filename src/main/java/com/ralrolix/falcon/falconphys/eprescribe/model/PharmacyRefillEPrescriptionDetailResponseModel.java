package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

/**
 * The models which holds the response parameters for Pharmacy Refill EPrescription Detail responses
 */
public class PharmacyRefillEPrescriptionDetailResponseModel extends ApiResponse {

   @SerializedName("entity")
   private PharmacyRefillEPrescriptionDetail entity;

   /**
    * Narrows getEntity to PharmacyRefillEPrescriptionDetail; the returned value can still be null.
    */
   @Override
   public PharmacyRefillEPrescriptionDetail getEntity() {
      return entity;
   }

}
