package com.ralrolix.falcon.falconphys.model.viewmodel;

/**
 * Common interface for code objects that carry a code, short and long descriptions and an expanded state.
 */
public interface SearchCodeObject {
    String getCode();
    String getShortDesc();
    String getLongDesc();
    boolean isExpanded();
    /**
     * Implementations may derive the code, as ICDDetail does. Calling setCode is not guaranteed to
     * change getCode.
     */
    void setCode(String code);
    void setShortDesc(String shortDesc);
    void setLongDesc(String longDesc);
    void setExpanded(boolean expanded);
}
