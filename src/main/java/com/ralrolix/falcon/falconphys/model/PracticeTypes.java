/*
 * Lists the practice level names as String constants, which are implicitly public, static and
 * final because they sit in an interface.
 */
package com.ralrolix.falcon.falconphys.model;

public interface PracticeTypes {
     String GOLD = "GOLD";
     String SILVER = "SILVER";
     String PLATINUM = "PLATINUM";
}
