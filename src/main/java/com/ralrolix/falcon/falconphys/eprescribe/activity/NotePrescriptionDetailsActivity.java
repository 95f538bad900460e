package com.ralrolix.falcon.falconphys.eprescribe.activity;

/**
 * Details view for a note for physician consideration (type 2); the base shows its source row.
 */
public class NotePrescriptionDetailsActivity extends EPrescriptionDetailsActivity {
}
