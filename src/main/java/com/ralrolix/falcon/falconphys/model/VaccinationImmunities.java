package com.ralrolix.falcon.falconphys.model;

/**
 * This interface provides a common interface that is to be implemented by vaccination & immunity models.
 */
public interface VaccinationImmunities {
}
