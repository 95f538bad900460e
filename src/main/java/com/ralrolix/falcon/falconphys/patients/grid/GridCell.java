/*
 * Contract for one grid cell: the text to display plus untyped metadata.
 */
package com.ralrolix.falcon.falconphys.patients.grid;

public interface GridCell {
    String getDisplayValue();
    Object getMetaData();
}
