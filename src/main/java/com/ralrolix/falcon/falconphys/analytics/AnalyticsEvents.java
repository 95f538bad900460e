/*
 * Static builders that turn app objects into flat JSONObject property maps for analytics events.
 * Each method fills a new EventProperties with fixed key names and the getter values of one
 * object, and then returns toJson(), which adds the Platform key. Many of the maps carry Duration
 * and Action, and MixpanelTracker.track reads Duration from them to work out Session Length.
 * userProperties feeds identifyUser's people profile, while the rest go with tracked events.
 */
package com.ralrolix.falcon.falconphys.analytics;

import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.eprescribe.entry.CodedEntry;
import com.ralrolix.falcon.falconphys.hcc.model.CodeRange;
import com.ralrolix.falcon.falconphys.invoice.category.CategorizedAmount;
import com.ralrolix.falcon.falconphys.invoice.category.CategoryTracker;
import com.ralrolix.falcon.falconphys.model.FLCNUser;
import com.ralrolix.falcon.falconphys.orders.signing.SigningEvent;
import com.ralrolix.falcon.falconphys.patients.form.FormItem;
import com.ralrolix.falcon.falconphys.patients.form.FormSection;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalyticsEvents
{

	/**
	 * Builds the people-profile map for identifyUser; the $-prefixed keys are profile fields that
	 * Mixpanel reserves, and the other keys are custom ones.
	 */
	public static JSONObject userProperties(FLCNUser flcnUser) {
		EventProperties properties = new EventProperties();
		properties.put("$first_name", flcnUser.getFirstName());
		properties.put("$last_name", flcnUser.getLastName());
		properties.put("$username", flcnUser.getDisplayName());
		// The login time is taken from the device clock at the moment this runs, not from the
		// server, and is written as month/day/year with 24-hour time.
		SimpleDateFormat serverDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		// Pinned to UTC so users in different zones report comparable times; without this the
		// device zone would be used.
		serverDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		// A new formatter is built on each call, so no SimpleDateFormat is shared between threads.
		String date = serverDateFormat.format(Calendar.getInstance().getTime());
		properties.put("$last_login", date);
		properties.put("User Type", flcnUser.getRolesList());
		properties.put("DPI", FLCNApplication.getScreenDensity());
		properties.put("Screen Resolution", FLCNApplication.getScreenSize());
		properties.put("Service Level", flcnUser.getPracticeType());
		properties.put("Practice", flcnUser.getPracticeName());
		properties.put("NPI",flcnUser.getNpi());
		return properties.toJson();
	}

    public static JSONObject timedActionProperties(TimedAction timedAction) {
        EventProperties properties = new EventProperties();
        properties.put("Duration", timedAction.getDuration());
        properties.put("Action", timedAction.getAction());
        return properties.toJson();
    }

    public static JSONObject formItemsProperties(FormSection sectionModel)
    {
        EventProperties properties = new EventProperties();
        properties.put("Duration", sectionModel.getDuration());
        properties.put("Action", sectionModel.getAction());
        // The items are wrapped in a JSONArray so the property is sent as a list and not as the
        // toString of a Java object.
        properties.put("Sections viewed", new JSONArray(sectionModel.getItems()));
        properties.put("Source", sectionModel.getTitle());
        return properties.toJson();
    }

	public static JSONObject formItemProperties(FormItem formItem) {
		EventProperties properties = new EventProperties();
		properties.put("Duration", formItem.getDuration());
		properties.put("Action", formItem.getAction());
		// The value comes from the item's index getter and is sent as is, with no offset added.
		properties.put("Number of Patients Viewed", formItem.getIndex());
		properties.put("Source", formItem.getLabel());
		return properties.toJson();
	}

	public static JSONObject codeRangeProperties(CodeRange codeRange) {
		EventProperties properties = new EventProperties();
		properties.put("Duration", codeRange.getDuration());
		properties.put("Action", codeRange.getAction());
		properties.put("No. of CPT/Procedures", codeRange.getStartPos());
		properties.put("No. of ICD/Diagnoses", codeRange.getEndPos());
		return properties.toJson();
	}

	public static JSONObject signingProperties(SigningEvent signEvent)
	{
		EventProperties properties = new EventProperties();
		properties.put("Duration", signEvent.getDuration());
		properties.put("Action", signEvent.getAction());
		properties.put("Number of Orders", signEvent.getCount());
		return properties.toJson();
	}

	public static JSONObject attestationProperties(CategorizedAmount attEvent) {
		EventProperties properties = new EventProperties();
		properties.put("Duration", attEvent.getDuration());
		properties.put("Action", attEvent.getAction());
		properties.put("Number of Attestations Answered", attEvent.getCategoryCode());
		return properties.toJson();
	}

	/**
	 * Carries only the tracking message as Action, with no Duration, so track adds no Session
	 * Length for these events.
	 */
	public static JSONObject invoiceActionProperties(CategoryTracker catEvent) {
		EventProperties properties = new EventProperties();
		properties.put("Action", catEvent.getTrackingMessage());
		return properties.toJson();
	}

	/**
	 * Module events carry only the name, so track computes no Session Length for them either.
	 */
	public static JSONObject moduleProperties(String moduleName) {
		EventProperties properties = new EventProperties();
		properties.put("Module Name", moduleName);
		return properties.toJson();
	}

	public static JSONObject codedEntryProperties(CodedEntry codedAmount) {
		EventProperties properties = new EventProperties();
		properties.put("Duration", codedAmount.getDuration());
		properties.put("Action", codedAmount.getAction());
		properties.put("Total Dispenses Used", codedAmount.getCode());
        properties.put("Rx Type", codedAmount.getLabel());
		return properties.toJson();
	}

	/**
	 * The page count goes in as an int and stays numeric in the JSON.
	 */
	public static JSONObject orderPageProperties(int pageCount) {
		EventProperties properties = new EventProperties();
		properties.put("Number of order pages", pageCount);
		return properties.toJson();
	}

	/**
	 * The percentage is turned into text with a % sign, so 42.5 becomes "42.5%" and 50.0 becomes
	 * "50.0%"; the value is no longer numeric.
	 */
	public static JSONObject pageVisitProperties(double percentage) {
		EventProperties properties = new EventProperties();
		properties.put("Percentage of pages visited", percentage+"%");
		return properties.toJson();
	}

	/**
	 * Takes no input; each call returns a fresh map holding the same fixed Action text.
	 */
	public static JSONObject nextOrderPageProperties() {
		EventProperties properties = new EventProperties();
		properties.put("Action"," Tap to load next order page");
		return properties.toJson();

	}
}
