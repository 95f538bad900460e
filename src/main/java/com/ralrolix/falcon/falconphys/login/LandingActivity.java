package com.ralrolix.falcon.falconphys.login;

import com.ralrolix.falcon.falconphys.base.FLCNBaseNavigationActivity;

/**
 * The landing page, opened by UserRoleChecker once the user's role and the MedCheck label are in.
 */
public class LandingActivity extends FLCNBaseNavigationActivity {
}
