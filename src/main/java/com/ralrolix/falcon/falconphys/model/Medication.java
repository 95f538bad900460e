/*
 * Holds one clinical medication record that Gson fills from the JSON keys named in the
 * SerializedName annotations, and that Android components can pass between each other as a
 * Parcelable. The Parcel constructor and writeToParcel move the flat fields and then the nested
 * RxStatus in one fixed order, and RxStatus does the same for its own fields, so each reader must
 * match its writer step for step. The parcel carries every field except dispensableDrug. A few
 * getters derive values: the discontinue date falls back to the delete date, and the discontinued
 * flag is set by either date.
 */
package com.ralrolix.falcon.falconphys.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.util.AppLog;

import java.io.UnsupportedEncodingException;

/**
 * Clinical Medications Model
 */
public class Medication implements Parcelable {

    private static final String TAG = "Medication";

    @SerializedName("id")
    private int medicationId;

    @SerializedName("noKnown")
    private boolean noKnown;

    @SerializedName("prescribeDate")
    private String prescribeDate;

    @SerializedName("discontinueDate")
    private String discontinueDate;

    @SerializedName("deleteDate")
    private String deleteDate;

    @SerializedName("origin")
    private String origin;

    @SerializedName("signa")
    private String signa;

    @SerializedName("description")
    private String description;

    @SerializedName("active")
    private boolean active;

    @SerializedName("rxStatus")
    private RxStatus rxStatus;

    @SerializedName("dispensableDrug")
    private DispensableDrug dispensableDrug;

    public Medication() {
    }

    /**
     * Rebuilds a Medication from a parcel written by writeToParcel. Reads must follow the same
     * order and types, because a Parcel holds no field names and one mismatch shifts every later
     * value. Booleans travel as one byte, and any non-zero byte reads back as true.
     */
    protected Medication(Parcel in) {
        medicationId = in.readInt();
        noKnown = in.readByte() != 0;
        prescribeDate = in.readString();
        discontinueDate = in.readString();
        deleteDate = in.readString();
        origin = in.readString();
        signa = in.readString();
        description = in.readString();
        active = in.readByte() != 0;
        // RxStatus is read using its own class loader, and a null written by writeParcelable comes
        // back as null.
        rxStatus = in.readParcelable(RxStatus.class.getClassLoader());
    }

    public RxStatus getRxStatus() {
        return rxStatus;
    }

    public boolean isNoKnown() {
        return noKnown;
    }

    public String getPrescribeDate() {
        return prescribeDate;
    }

    /**
     * Clears prescribeDate.
     */
    public void setPrescribeDate() {
        this.prescribeDate = null;
    }

    public String getDiscontinueDate() {
        // If discontinuedDate is available, use it,
        // otherwise fall back to deleteDate.
        if (!TextUtils.isEmpty(this.discontinueDate)) {
            return discontinueDate;
        }

        // This line is reached when discontinueDate is null or empty, so the result may itself be
        // null or empty; for example, a discontinueDate of "" with a deleteDate present returns
        // the deleteDate.
        return this.deleteDate;
    }

    public String getDeleteDate() {
        return deleteDate;
    }

    public String getOrigin() {
        return origin;
    }

    /**
     * Encodes signa to bytes with the platform default charset and decodes those bytes as UTF-8
     * into a new string. A null signa returns null. If UTF-8 is reported unsupported, the error is
     * logged and null is returned.
     */
    public String getSigna() {
        String decodedSigna = null;
        if (this.signa != null) {
            try {
                decodedSigna = new String(signa.getBytes(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                AppLog.error(TAG, "UnsupportedEncoding", e);
            }
        }
        return decodedSigna;
    }

    /**
     * Clears signa.
     */
    public void setSigna() {
        this.signa = null;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Agrees with getDiscontinueDate: it returns true when either date is non-empty, so a record
     * that has only a deleteDate counts as discontinued.
     */
    public boolean isDiscontinued() {
        return !TextUtils.isEmpty(discontinueDate) || !TextUtils.isEmpty(deleteDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor reads back, so a new field must
        // go at the same position in both places.
        dest.writeInt(medicationId);
        dest.writeByte((byte) (noKnown ? 1 : 0));
        dest.writeString(prescribeDate);
        dest.writeString(discontinueDate);
        dest.writeString(deleteDate);
        dest.writeString(origin);
        dest.writeString(signa);
        dest.writeString(description);
        dest.writeByte((byte) (active ? 1 : 0));
        // The nested status is written last, with its class information, so the constructor reads
        // it after the active flag.
        dest.writeParcelable(rxStatus, flags);
    }

    /**
     * Used by the Android framework to build Medication instances and arrays from parcels.
     */
    public static final Creator<Medication> CREATOR = new Creator<Medication>() {
        @Override
        public Medication createFromParcel(Parcel in) {
            return new Medication(in);
        }

        @Override
        public Medication[] newArray(int size) {
            return new Medication[size];
        }
    };

    /**
     * Non-static inner types that hold the drug id and the type's id and description as mapped
     * from JSON. They have no accessors here.
     */
    public class DispensableDrug {

        @SerializedName("id")
        private int medicationId;

        @SerializedName("type")
        private Type medicationType;

        public class Type {
            @SerializedName("id")
            private String typeId;

            @SerializedName("description")
            private String typeDescription;
        }
    }

    /**
     * Prescription status nested in a medication. It is static, so its own CREATOR can build it
     * without an outer instance.
     */
    public static class RxStatus implements Parcelable {

        @SerializedName("medStsKey")
        private String medStsKey;

        @SerializedName("medStsDisplayText")
        private String medStsDisplayText;

        @SerializedName("fillCount")
        private int fillCount;

        @SerializedName("partialFillCount")
        private int partialFillCount;

        @SerializedName("reasonText")
        private String reasonText;

        @SerializedName("reasons")
        private String reasons;

        @SerializedName("pharmacyName")
        private String pharmacyName;

        @SerializedName("pharmacyPhoneNumber")
        private String pharmacyPhoneNumber;

        /**
         * The JSON key differs from the field name, and Gson uses the annotation value.
         */
        @SerializedName("eOrdActionTypeCD")
        private String actionType;

        /**
         * Reads the two counts first and then the strings, following writeToParcel rather than the
         * order in which the fields are declared.
         */
        protected RxStatus(Parcel in) {
            fillCount = in.readInt();
            partialFillCount = in.readInt();
            medStsDisplayText = in.readString();
            medStsKey = in.readString();
            reasonText = in.readString();
            reasons = in.readString();
            pharmacyName = in.readString();
            pharmacyPhoneNumber = in.readString();
            actionType = in.readString();
        }

        public int getFillCount() {
            return fillCount;
        }

        public int getPartialFillCount() {
            return partialFillCount;
        }

        public String getMedStsDisplayText() {
            return medStsDisplayText;
        }

        public String getMedStsKey() {
            return medStsKey;
        }

        public String getReasonText() {
            return reasonText;
        }

        public String getReasons() {
            return reasons;
        }

        public String getPharmacyName() {
            return pharmacyName;
        }

        public String getPharmacyPhoneNumber() {
            return pharmacyPhoneNumber;
        }

        public String getActionType() {
            return actionType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must match the Parcel constructor exactly: two ints, then seven strings in this
            // order.
            dest.writeInt(fillCount);
            dest.writeInt(partialFillCount);
            dest.writeString(medStsDisplayText);
            dest.writeString(medStsKey);
            dest.writeString(reasonText);
            dest.writeString(reasons);
            dest.writeString(pharmacyName);
            dest.writeString(pharmacyPhoneNumber);
            dest.writeString(actionType);
        }

        public static final Creator<RxStatus> CREATOR = new Creator<RxStatus>() {
            @Override
            public Medication.RxStatus createFromParcel(Parcel in) {
                return new Medication.RxStatus(in);
            }

            @Override
            public Medication.RxStatus[] newArray(int size) {
                return new Medication.RxStatus[size];
            }
        };
    }
}
