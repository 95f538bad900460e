/*
 * Holds a person record that Gson binds from JSON, with nested types for the prefix, the gender
 * and the identifier set. getDateOfBirth returns the raw birth date text and writes an empty
 * string back into the field in place of null. getPatientHeaderDateOfBirth reformats the same
 * field for display. Because of that write-back, calling getDateOfBirth first changes what
 * getPatientHeaderDateOfBirth sees.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.util.AppLog;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Person implements Serializable {
    private static final String TAG = "Person";
    @SerializedName("active")
    private boolean active;
    @SerializedName("dateOfBirth")
    private String dateOfBirth;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("genderType")
    private PGender gender;
    @SerializedName("id")
    private int id;
    @SerializedName("identifiers")
    private Identifiers identifiers;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("prefix")
    private Prefix prefix;
    /**
     * Held as an int, so a JSON string here that is not numeric makes Gson throw, and any leading
     * zeros in such a string are lost.
     */
    @SerializedName("ssn")
    private int ssn;
    @SerializedName("suffix")
    private String suffix;

    public String getDateOfBirth() {
        if (dateOfBirth == null || dateOfBirth.isEmpty()) {
            dateOfBirth = "";
        }
        return dateOfBirth;
    }

    /**
     * Parses the month-first text with M/dd/yyyy and formats it as MMM d, yyyy. In an English
     * locale, month 3 and day 05 come out as Mar 5 followed by the year, because the month name
     * follows the default locale. A parse failure is logged and the text comes back unchanged. A
     * null field gives an empty string. An empty field left by getDateOfBirth reaches the parser,
     * fails, is logged and also comes back empty.
     */
    public String getPatientHeaderDateOfBirth() {
        String dateOfBirth;
        dateOfBirth = "";

        if (this.dateOfBirth != null) {
            SimpleDateFormat oldFormat = new SimpleDateFormat("M/dd/yyyy");
            SimpleDateFormat newFormat = new SimpleDateFormat("MMM d, yyyy");
            try {
                Date date = oldFormat.parse(this.dateOfBirth);
                dateOfBirth = newFormat.format(date);
            } catch (ParseException ex) {
                AppLog.error(TAG, "ParseException", ex);
                dateOfBirth = this.dateOfBirth;
            }
        }

        return dateOfBirth;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Identifiers getIdentifiers() {
        return identifiers;
    }

    public PGender getGender() {
        return gender;
    }

    /**
     * The name prefix, with its id, description and initialized values all kept as Strings,
     * whereas PGender keeps initialized as a boolean.
     */
    public class Prefix {
        @SerializedName("description")
        private String description;
        @SerializedName("id")
        private String id;
        @SerializedName("initialized")
        private String initialized;

        public String getId() {
            return id;
        }

        public String getInitialized() {
            return initialized;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * The id here is the value that Patient.getGender matches against MALE and FEMALE, ignoring
     * case.
     */
    public class PGender implements Serializable {
        @SerializedName("entityType")
        private String entityType;
        @SerializedName("id")
        private String id;
        @SerializedName("initialized")
        private boolean initialized;

        public String getEntityType() {
            return entityType;
        }

        public String getId() {
            return id;
        }

        public boolean getInitialized() {
            return initialized;
        }
    }

    /**
     * Wraps the identifier object found under the uppercase PATIENT key; Gson matches it exactly,
     * so any other casing leaves identifier null.
     */
    public class Identifiers {
        @SerializedName("PATIENT")
        private PatientIdentifiers identifier;

        public PatientIdentifiers getIdentifier() {
            return identifier;
        }
    }

    /**
     * One identifier entry: its value text with a type, a licence object bound from the
     * systemLicence key, a numeric id and partyID. The id is the only field with a setter.
     */
    public class PatientIdentifiers {
        @SerializedName("id")
        private int id;
        @SerializedName("initialized")
        private boolean initialized;
        @SerializedName("lastChangeDate")
        private String lastChangeDate;
        @SerializedName("partyID")
        private int partyID;
        @SerializedName("systemLicence")
        private SystemLicense systemLicense;
        @SerializedName("type")
        private Type type;
        @SerializedName("value")
        private String value;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isInitialized() {
            return initialized;
        }

        public String getValue() {
            return value;
        }

        public Type getType() {
            return type;
        }

        /**
         * The identifier's type, a String id plus the initialized flag.
         */
        public class Type {
            @SerializedName("entityType")
            private String entityType;
            @SerializedName("id")
            private String id;
            @SerializedName("initialized")
            private boolean initialized;

            public String getId() {
                return id;
            }

            public boolean isInitialized() {
                return initialized;
            }
        }

        /**
         * The class and field are spelled License, while the JSON key is systemLicence, so binding
         * depends on the annotation keeping that spelling.
         */
        public class SystemLicense {
            @SerializedName("description")
            private String description;
            @SerializedName("id")
            private int id;
            @SerializedName("initialized")
            private boolean initialized;

            public int getId() {
                return id;
            }

            public boolean isInitialized() {
                return initialized;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
