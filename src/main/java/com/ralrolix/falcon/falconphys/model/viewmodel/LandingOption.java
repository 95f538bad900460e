package com.ralrolix.falcon.falconphys.model.viewmodel;

import java.io.Serializable;

public class LandingOption implements Serializable {
}
