package com.ralrolix.falcon.falconphys.invoice.category;

import com.ralrolix.falcon.falconphys.analytics.TimedAction;

/*
[POJO class]
This class holds the parameters that are required
to track total invoice amount of a category
 */
public class CategorizedAmount extends TimedAction {
    // Number associated with the category
    private int categoryCode;

    /**
     * The double is handed to TimedAction; only categoryCode is kept by this class.
     */
    public CategorizedAmount(double category, String action, int categoryCode) {
        super(category, action);
        this.categoryCode = categoryCode;
    }

    public int getCategoryCode() {
        return this.categoryCode;
    }
}
