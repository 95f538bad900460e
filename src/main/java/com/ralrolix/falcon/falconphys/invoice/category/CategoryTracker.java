package com.ralrolix.falcon.falconphys.invoice.category;

/**
 * Maps a category name to the analytics message for visiting that category.
 */
public class CategoryTracker {

    private String category;

    public CategoryTracker(String category) {
        this.category = category;
    }


    /**
     * Returns the tracking message for the category of the visited screen.
     *
     * @return the tracking message, or null for an unknown or missing category
     */
    public String getTrackingMessage() {
        String message = null;
        if (category != null) {
            // Matching is exact and case-sensitive, so "submitted" yields null rather than a
            // message.
            switch (category) {
                case "Incomplete":
                    message = "Incomplete Category Visited";
                    break;
                case "Submitted":
                    message = "Submitted Category Visited";
                    break;
                case "Cancelled":
                    message = "Cancelled Category Visited";
                    break;
                default:
                    break;
            }
        }
        return message;
    }
}
