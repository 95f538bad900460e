package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.b.a.a.c;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

/**
 * This holds the response model for the PharmacyChangeRequestDetail response
 */
public class PharmacyChangeRequestDetailResponseModel extends ApiResponse {

   @c(a = "entity")
   private PharmacyChangeRequestDetail entity;

   /**
    * Narrows getEntity to PharmacyChangeRequestDetail so callers need no cast.
    */
   @Override
   public PharmacyChangeRequestDetail getEntity() {
      return entity;
   }

}
