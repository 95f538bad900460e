/*
 * Contract for a named row whose cells are keyed by string.
 */
package com.ralrolix.falcon.falconphys.patients.grid;

import java.util.HashMap;

public interface GridRow {
    String getName();
    HashMap<String, ? extends  GridCell> getValues();
}
