/*
 * Models one vaccination record that Gson reads from JSON and Android passes between components as
 * a Parcelable, with a nested CVX object. The only constructor is the private Parcel one, so Gson
 * fills the final fields reflectively. Android rebuilds instances through the static CREATOR,
 * which calls that constructor. writeToParcel and the constructor must handle the same fields in
 * the same order, since a Parcel stores values without names.
 */
package com.ralrolix.falcon.falconphys.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Vaccinations implements Parcelable, VaccinationImmunities
{
	@SerializedName("administeredByName") private final String administeredByName;

	@SerializedName("administeredByPractice") private final boolean administeredByPractice;

	@SerializedName("cvx") private final CVX cvx;

	@SerializedName("deactivationDate") private final String deactivationDate;

	@SerializedName("description") private final String description;

	@SerializedName("dispensableDrug") private final String dispensableDrug;

	@SerializedName("dosage") private final int dosage;

	@SerializedName("expirationDate") private final String expirationDate;

	@SerializedName("icdList") private final String icdList;

	@SerializedName("id") private final int id;

	@SerializedName("lotNumber") private final int lotNumber;

	@SerializedName("manufacturerName") private final String manufacturerName;

	@SerializedName("routeDescription") private final String routeDescription;

	@SerializedName("siteDescription") private final String siteDescription;

	@SerializedName("vaccinatedOn") private final String vaccinatedOn;

	/**
	 * Reads values back in exactly the order writeToParcel wrote them. Moving or adding a field on
	 * one side only shifts every later read. Booleans travel as a byte, so 1 reads back as true
	 * and 0 as false.
	 */
	private Vaccinations(Parcel in)
	{
		administeredByName = in.readString();
		administeredByPractice = in.readByte() != 0;
		// readParcelable uses CVX's class loader to find CVX.CREATOR, and it returns null when
		// writeParcelable was given null.
		cvx = in.readParcelable(CVX.class.getClassLoader());
		deactivationDate = in.readString();
		description = in.readString();
		dispensableDrug = in.readString();
		dosage = in.readInt();
		expirationDate = in.readString();
		icdList = in.readString();
		id = in.readInt();
		lotNumber = in.readInt();
		manufacturerName = in.readString();
		routeDescription = in.readString();
		siteDescription = in.readString();
		vaccinatedOn = in.readString();
	}

	public CVX getCvx()
	{
		return cvx;
	}

	public String getDeactivationDate()
	{
		return deactivationDate;
	}

	public String getVaccinatedOn()
	{
		return vaccinatedOn;
	}

	/**
	 * Zero means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeString(administeredByName);
		// Stores true as 1 and false as 0, matching the != 0 test in the constructor.
		parcel.writeByte((byte) (administeredByPractice ? 1 : 0));
		// Writes the CVX class name followed by CVX's own writeToParcel output, which the
		// constructor reads back with readParcelable.
		parcel.writeParcelable(cvx, flags);
		parcel.writeString(deactivationDate);
		parcel.writeString(description);
		parcel.writeString(dispensableDrug);
		parcel.writeInt(dosage);
		parcel.writeString(expirationDate);
		parcel.writeString(icdList);
		parcel.writeInt(id);
		parcel.writeInt(lotNumber);
		parcel.writeString(manufacturerName);
		parcel.writeString(routeDescription);
		parcel.writeString(siteDescription);
		parcel.writeString(vaccinatedOn);
	}

	/**
	 * Android looks up this field by the name CREATOR when unparceling. newArray lets it build
	 * typed Vaccinations arrays.
	 */
	public static final Parcelable.Creator<Vaccinations> CREATOR = new Parcelable.Creator<Vaccinations>()
	{
		@Override
		public Vaccinations createFromParcel(Parcel in)
		{
			return new Vaccinations(in);
		}

		@Override
		public Vaccinations[] newArray(int size)
		{
			return new Vaccinations[size];
		}
	};

	/**
	 * This class defines the CVX properties which will be declared in the vaccination object.
	 */
	public static class CVX implements Parcelable
	{
		@SerializedName("beginDate") private final String beginDate;

		@SerializedName("customDescription") private final String customDescription;

		@SerializedName("description") private final String description;

		@SerializedName("endDate") private final String endDate;

		@SerializedName("favorite") private final boolean favorite;

		@SerializedName("id") private final int id;

		@SerializedName("identifier") private final int identifier;

		@SerializedName("initialized") private final boolean initialized;

		@SerializedName("offeringDocumentEntityAssociations") private final String offeringDocumentEntityAssociations;

		@SerializedName("offeringPartyPreferenceAssociations") private final String offeringPartyPreferenceAssociations;

		@SerializedName("packagedDrugAssociations") private final String packagedDrugAssociations;

		@SerializedName("shortDescription") private final String shortDescription;

		@SerializedName("sourceDataSetSeqNo") private final int sourceDataSetSeqNo;

		@SerializedName("type") private Allergy.Drug.Type type;

		/**
		 * Mirrors CVX.writeToParcel field by field. favorite and initialized use the same 1/0 byte
		 * scheme as the outer class.
		 */
		private CVX(Parcel in)
		{
			beginDate = in.readString();
			customDescription = in.readString();
			description = in.readString();
			endDate = in.readString();
			favorite = in.readByte() != 0;
			id = in.readInt();
			identifier = in.readInt();
			initialized = in.readByte() != 0;
			offeringDocumentEntityAssociations = in.readString();
			offeringPartyPreferenceAssociations = in.readString();
			packagedDrugAssociations = in.readString();
			shortDescription = in.readString();
			sourceDataSetSeqNo = in.readInt();
		}

		public String getDescription()
		{
			return description;
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		/**
		 * Runs inside the outer writeToParcel through writeParcelable, so its output sits between
		 * id-free fields of the vaccination. The CVX constructor must consume all of it before the
		 * outer constructor goes on to deactivationDate.
		 */
		@Override
		public void writeToParcel(Parcel parcel, int flags)
		{
			parcel.writeString(beginDate);
			parcel.writeString(customDescription);
			parcel.writeString(description);
			parcel.writeString(endDate);
			parcel.writeByte((byte) (favorite ? 1 : 0));
			parcel.writeInt(id);
			parcel.writeInt(identifier);
			parcel.writeByte((byte) (initialized ? 1 : 0));
			parcel.writeString(offeringDocumentEntityAssociations);
			parcel.writeString(offeringPartyPreferenceAssociations);
			parcel.writeString(packagedDrugAssociations);
			parcel.writeString(shortDescription);
			parcel.writeInt(sourceDataSetSeqNo);
		}

		/**
		 * The outer constructor's readParcelable looks this up, so it must stay public static
		 * final and be named CREATOR.
		 */
		public static final Parcelable.Creator<CVX> CREATOR = new Parcelable.Creator<CVX>()
		{
			@Override
			public CVX createFromParcel(Parcel in)
			{
				return new CVX(in);
			}

			@Override
			public CVX[] newArray(int size)
			{
				return new CVX[size];
			}
		};
	}
}
