/*
 * Holds one encounter note: its id, full and short descriptions, status, modifier and date, all
 * set and read through accessors. Equality and hashing use only encounterId. As a result, two
 * notes with the same id count as the same note in sets, maps and list lookups even when their
 * text differs.
 */
package com.ralrolix.falcon.falconphys.model.viewmodel;

public class EncounterNote {

    private int encounterId;
    private String description;
    private String shortDescriptionForPdfView;
    private String status;
    private String modifiedByPerson;
    private String date;

    public int getEncounterId() {
        return encounterId;
    }

    public void setEncounterId(int encounterId) {
        this.encounterId = encounterId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getModifiedByPerson() {
        return modifiedByPerson;
    }

    public void setModifiedByPerson(String modifiedByPerson) {
        this.modifiedByPerson = modifiedByPerson;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getShortDescriptionForPdfView() {
        return shortDescriptionForPdfView;
    }

    public void setShortDescriptionForPdfView(String shortDescriptionForPdfView) {
        this.shortDescriptionForPdfView = shortDescriptionForPdfView;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means an instance of a subclass never equals an EncounterNote, even
        // when both have the same id.
        if (o == null || getClass() != o.getClass()) return false;
        EncounterNote that = (EncounterNote) o;
        return encounterId == that.encounterId;
    }

    @Override
    public int hashCode() {
        // The int id is used directly as the hash, which stays consistent with equals because both
        // use only encounterId; for example, id 42 hashes to 42.
        return encounterId;
    }

    @Override
    public String toString() {
        // The int id is printed inside quotes like the string fields, as in encounterId='42', and
        // null fields print as null.
        return "EncounterNote{" +
                "encounterId='" + encounterId + '\'' +
                ", description='" + description + '\'' +
                ", shortDescriptionForPdfView='" + shortDescriptionForPdfView + '\'' +
                ", status='" + status + '\'' +
                ", modifiedByPerson='" + modifiedByPerson + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
