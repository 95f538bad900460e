package com.ralrolix.falcon.falconphys.model;

import com.ralrolix.falcon.falconphys.patients.grid.GridRow;
import com.ralrolix.falcon.falconphys.patients.grid.GridTable;

import java.util.List;

/** Helper object to represent a panel which contains information about the panel and the list of tests
 * that belong to this panel, so they can be shown as a grid table.
 */
public class LabsPanel implements GridTable {
    private final long panelId;
    private final int panelRank;
    private final String panelName;
    private final boolean isDialysisPanel;

    private final List<LabResults.Test> testsList;
    /**
     * Null until setColumnKeys is called, and the same list is kept, not copied.
     */
    private List<String> columnKeys;

    /**
     * The tests list is stored as given, so later changes to it show up in the grid.
     */
    public LabsPanel(long panelId, int panelRank, String panelName, boolean isDialysisPanel,
                     List<LabResults.Test> testsList) {
        this.panelId = panelId;
        this.panelRank = panelRank;
        this.panelName = panelName;
        this.isDialysisPanel = isDialysisPanel;
        this.testsList = testsList;
    }

    public int getPanelRank() {
        return panelRank;
    }

    private String getPanelName() {
        return panelName;
    }

    private List<LabResults.Test> getTestsList() {
        return testsList;
    }

    public void setColumnKeys(List<String> columnKeyList) {
        this.columnKeys = columnKeyList;
    }

    public List<String> getColumnKeys() {
        return columnKeys;
    }

    @Override
    public String getName() {
        return getPanelName();
    }

    @Override
    public List<? extends GridRow> getRowsOfValues() {
        return getTestsList();
    }
}
