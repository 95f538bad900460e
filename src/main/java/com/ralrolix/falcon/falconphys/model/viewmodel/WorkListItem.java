package com.ralrolix.falcon.falconphys.model.viewmodel;

/**
 * Marker interface for work list items.
 */
public interface WorkListItem {
}
