package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

/**
 * This holds the response model for the FormularyExceptionDetail response
 */
public class FormularyExceptionDetailResponseModel extends ApiResponse {

   @SerializedName("entity")
   private FormularyExceptionDetail entity;

   /**
    * Narrows the return type of getEntity so callers get a FormularyExceptionDetail without
    * casting.
    */
   @Override
   public FormularyExceptionDetail getEntity() {
      return entity;
   }

}
