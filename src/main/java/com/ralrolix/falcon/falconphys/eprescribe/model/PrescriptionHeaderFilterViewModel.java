/*
 * Immutable pair of a filter section header text and its selection mode, both set once in the
 * constructor; it has no id and keeps Object's identity-based equality.
 */
package com.ralrolix.falcon.falconphys.eprescribe.model;

public class PrescriptionHeaderFilterViewModel {

   private final String filterHeader;
   private final int selectionMode;

   public PrescriptionHeaderFilterViewModel(String filterHeader, int selectionMode) {
      this.filterHeader = filterHeader;
      this.selectionMode = selectionMode;
   }

   public String getFilterHeader() {
      return filterHeader;
   }

   public int getSelectionMode() {
      return selectionMode;
   }
}
