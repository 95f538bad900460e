/*
 * Records a timed, labelled action through TimedAction that also carries a start and an end
 * position, both exposed read-only through getters.
 */
package com.ralrolix.falcon.falconphys.hcc.model;

import com.ralrolix.falcon.falconphys.analytics.TimedAction;

public class CodeRange extends TimedAction {

    private int endPos;
    private int startPos;

    public CodeRange(double time, String label, int start, int end) {
        super(time, label);
        this.endPos = end;
        this.startPos = start;
    }

    public int getEndPos() {
        return endPos;
    }

    public int getStartPos() {
        return startPos;
    }
}
