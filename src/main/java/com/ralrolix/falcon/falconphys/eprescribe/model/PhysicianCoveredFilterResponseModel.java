/*
 * List response for the covered-physician filter. It tells ListResponse which element type to
 * parse by supplying the full generic type ArrayList<PhysicianCoveredFilter>.
 */
package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.google.gson.reflect.TypeToken;
import com.ralrolix.falcon.falconphys.network.ListResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Filter for covered physician's list
 */

public class PhysicianCoveredFilterResponseModel extends ListResponse<PhysicianCoveredFilter> {

   /**
    * The anonymous TypeToken subclass keeps the generic element type that erasure would otherwise
    * drop, so Gson builds PhysicianCoveredFilter objects instead of plain maps.
    */
   @Override
   protected Type getTypeToken() {
      return new TypeToken<ArrayList<PhysicianCoveredFilter>>() {
      }.getType();
   }

}
