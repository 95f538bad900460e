/*
 * Models one clinical encounter parsed by Gson, with identity defined only by its numeric id.
 * Because equals and hashCode both use only id, two instances with the same id but different
 * description or dates count as the same in sets and as map keys. historyAndPhysical is the only
 * field with a setter.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Encounter implements Serializable{

    @SerializedName("id")
    private int id;
    @SerializedName("description")
    private String description;
    @SerializedName("encounterDate")
    private String encounterDate;
    @SerializedName("amendedStatus")
    private String amendedStatus;
    @SerializedName("lastChangedBy")
    private Patient lastChangedByPerson;
    @SerializedName("finalizedBy")
    private Person finalizedByPerson;

    @SerializedName("historyAndPhysical")
    private boolean historyAndPhysical;


    public int getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public String getEncounterDate() {
		return encounterDate;
	}
	public String getAmendedStatus() {
		return amendedStatus;
	}

	public Patient getLastChangedByPerson() {
		return lastChangedByPerson;
	}

	public Person getFinalizedByPerson() {
		return finalizedByPerson;
	}

	public boolean isHistoryAndPhysical() {
		return historyAndPhysical;
	}

	public void setHistoryAndPhysical(boolean historyAndPhysical) {
		this.historyAndPhysical = historyAndPhysical;
	}

	/**
	 * Compares exact classes rather than using instanceof, so a subclass instance never equals an
	 * Encounter even when the ids match.
	 */
	@Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Encounter encounter = (Encounter) o;

        if (id != encounter.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Returning id directly keeps hashCode consistent with equals.
        return id;
    }

    /**
     * Omits historyAndPhysical, and embeds the two person objects through their own toString,
     * printing null when either is absent.
     */
    @Override
    public String toString() {
        return "Encounter{" +
                "id=" + id +
                ", description='" + description + '\'' +
                ", encounterDate='" + encounterDate + '\'' +
                ", amendedStatus='" + amendedStatus + '\'' +
                ", lastChangedByPerson=" + lastChangedByPerson +
                ", finalizedByPerson=" + finalizedByPerson +
                '}';
    }
}
