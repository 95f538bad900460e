package com.ralrolix.falcon.falconphys.eprescribe.activity;

/**
 * Details view for new and renew prescriptions (types 1 and 3); an unmatched patient can be matched
 * from here.
 */
public class NewOrRenewEPrescriptionDetailsActivity extends UnmatchedPatientDetailsActivity {
}
