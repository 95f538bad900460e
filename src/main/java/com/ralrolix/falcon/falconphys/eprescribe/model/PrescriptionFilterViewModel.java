/*
 * View model for one selectable prescription filter entry. Its name, id and selection mode are
 * fixed at construction, while the error flag can change later. Equality and hashing depend only
 * on id, so entries with the same id are interchangeable in sets and maps.
 */
package com.ralrolix.falcon.falconphys.eprescribe.model;

public class PrescriptionFilterViewModel {

   private final String id;
   private final String filterName;
   private final int selectionMode;
   private boolean hasError;
   private String idApplicationUser;

   /**
    * Leaves idApplicationUser null; use the four-argument constructor when an application user id
    * is known.
    */
   public PrescriptionFilterViewModel(String name, String id, int selectionMode) {
      this.filterName = name;
      this.id = id;
      this.selectionMode = selectionMode;
   }

   public PrescriptionFilterViewModel(String name, String id,String idApplicationUser, int selectionMode) {
      this.filterName = name;
      this.id = id;
      this.selectionMode = selectionMode;
      this.idApplicationUser = idApplicationUser;
   }

   public String getFilterName() {
      return filterName;
   }

   public String getId() {
      return id;
   }

   public int getSelectionMode() {
      return selectionMode;
   }

   public boolean hasError() {
      return hasError;
   }

   public String getIdApplicationUser() {
      return idApplicationUser;
   }

   public void setHasError(boolean hasError) {
      this.hasError = hasError;
   }

   /**
    * Compares only the ids, ignoring case. The argument must be a PrescriptionFilterViewModel,
    * because it is cast without a check.
    */
   @Override
   public boolean equals(Object o) {
      return id.equalsIgnoreCase(((PrescriptionFilterViewModel) o).getId());
   }

   /**
    * Parses id as a decimal int, so an id of "42" hashes to 42, and a non-numeric id throws
    * NumberFormatException.
    */
   @Override
   public int hashCode() {
      return Integer.parseInt(id);
   }
}
