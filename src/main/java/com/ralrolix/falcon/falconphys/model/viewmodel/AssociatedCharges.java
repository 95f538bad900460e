/*
 * Plain holder of three strings that Charge keeps in a list: a charge id, a physician name and a
 * date of service. The date is kept as text, so nothing here parses it or checks its format.
 */
package com.ralrolix.falcon.falconphys.model.viewmodel;

public class AssociatedCharges {
    private String chargeId;
    private String physicianName;
    private String chargeDateOfService;

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public String getPhysicianName() {
        return physicianName;
    }

    public void setPhysicianName(String physicianName) {
        this.physicianName = physicianName;
    }

    public String getChargeDateOfService() {
        return chargeDateOfService;
    }

    public void setChargeDateOfService(String chargeDateOfService) {
        this.chargeDateOfService = chargeDateOfService;
    }
}
