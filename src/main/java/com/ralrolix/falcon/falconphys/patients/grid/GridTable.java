/*
 * Contract for a named table made of an ordered list of rows.
 */
package com.ralrolix.falcon.falconphys.patients.grid;

import java.util.List;

public interface GridTable {
    public String getName();
    public List<? extends GridRow> getRowsOfValues();
}
