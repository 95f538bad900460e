/*
 * Holds a duration and an action label that are never changed after construction;
 * timedActionProperties copies them into the Duration and Action keys.
 */
package com.ralrolix.falcon.falconphys.analytics;

public class TimedAction
{
    private double duration;
    private String action;

    public TimedAction(double duration, String action)
    {
        this.duration = duration;
        this.action = action;
    }

    public double getDuration()
    {
        return duration;
    }

    public String getAction()
    {
        return action;
    }
}
