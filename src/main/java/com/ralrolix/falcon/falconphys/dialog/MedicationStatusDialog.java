/*
 * Shows a read-only dialog about a medication's pharmacy status, built from the Medication passed
 * in its arguments. onCreateDialog fills in the title, the name and sig line, a message from
 * buildMessage, a denial reason, and pharmacy contact details for failed statuses. buildMessage
 * chooses text from the status key and the action type through small string-matching helpers. A
 * static reference keeps one dialog at a time: each newInstance dismisses the one before it.
 */
package com.ralrolix.falcon.falconphys.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.Medication;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

/**
 * Dialog displaying status of medication requested to pharmacy. 
 */
public class MedicationStatusDialog extends DialogFragment {
	public static final String TAG = MedicationStatusDialog.class.getSimpleName();
	/**
	 * Shared by all callers and guarded by the synchronized newInstance.
	 */
	private static MedicationStatusDialog currentInstance;
	
	/**
	 * Returns an instance of status dialog 
	 * @param medication to generate dialog for
	 */
	public static synchronized MedicationStatusDialog newInstance(Medication medication) {
		// Only one dialog shown at a time
		if(currentInstance != null) {
			currentInstance.dismiss();
		}
		currentInstance = new MedicationStatusDialog();
		Bundle args = new Bundle();
		// This key must match the one read back in onCreateDialog.
		args.putParcelable("medication",medication);
		currentInstance.setArguments(args);
		return currentInstance;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		Medication medication = getArguments().getParcelable("medication");
		// rxStatus must be non-null. medStsKey may be null for the equalsIgnoreCase checks and
		// for getStatusReason, which treats null as an unmatched status.
		Medication.RxStatus rxStatus = medication.getRxStatus();
		String medStsKey = rxStatus.getMedStsKey();
		View layout = View.inflate(getActivity(), R.layout.medication_status_layout, null);
		TextView details = (TextView)layout.findViewById(R.id.medication_title);
		TextView name= (TextView)layout.findViewById(R.id.medication_name);
		TextView info = (TextView)layout.findViewById(R.id.medication_message);
		TextView statusReason = (TextView)layout.findViewById(R.id.medication_reason);
		TextView pharmacyName = (TextView)layout.findViewById(R.id.pharmacy_name);
		TextView pharmacyPhone = (TextView)layout.findViewById(R.id.pharmacy_phone);
		name.setText(medication.getDescription() + " | " + medication.getSigna());
		info.setText(buildMessage(rxStatus, medication));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		TextViewUtils.setTextOrHide(details, rxStatus.getMedStsDisplayText());
		String reason = rxStatus.getReasons();
		if("DENIED".equalsIgnoreCase(medStsKey)) {
			if(!TextUtils.isEmpty(reason)) {
				// A reason such as "a|b" becomes "Reason: a. b". Any status other than DENIED
				// clears the reason, so its view is hidden.
				reason = "Reason: " + reason.replaceAll("\\|", ". ");
			}
		} else {
			reason = null;
		}
		TextViewUtils.setTextOrHide(statusReason, reason);
		// NOCANCEL counts as failed here, so it also shows the pharmacy name and phone.
		if(isFailedStatus(medStsKey)) {
			TextViewUtils.setTextOrHide(pharmacyName, rxStatus.getPharmacyName());
			String phone = rxStatus.getPharmacyPhoneNumber();
			if(!TextUtils.isEmpty(phone)) {
				// Whitespace is removed before the link is made, so "12 34 56" becomes "123456".
				TextViewUtils.setPhoneLinkText(null, pharmacyPhone, phone.replaceAll("\\s+", ""));
			}
		} else {
			TextViewUtils.hideView(pharmacyName);
			TextViewUtils.hideView(pharmacyPhone);
		}
		builder.setView(layout)
		.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   dialog.dismiss();
	           }
	       });
		return builder.create();
	}

	/**
	 * ACTIVE or APPROVED always gives the refill text. Otherwise the action type picks the text,
	 * but only when at least one of the discontinue or prescribe dates is set; with both null the
	 * result is "". For example, status DENIED with action NEWRX gives "Medication added in Falcon
	 * on <prescribe date> was denied by pharmacy.".
	 */
	private String buildMessage(Medication.RxStatus rxStatus, Medication medication) {
		String medStsKey = rxStatus.getMedStsKey();
		String info = "";
		boolean approvedStatus = "ACTIVE".equalsIgnoreCase(medStsKey) || "APPROVED".equalsIgnoreCase(medStsKey);
		
		if(approvedStatus) {
			info = "The pharmacy has dispensed a refill prescription.\n\nNot all pharmacies share this information with Falcon." ;
		} else if(!(medication.getDiscontinueDate() == null && medication.getPrescribeDate() == null)) {
			String statusReason = getStatusReason(medStsKey);
			String actionType = rxStatus.getActionType();
			// PENDING cancellations are checked before the general CANRX branch, so they get the
			// acknowledgement text and not the discontinued text.
			if( "PENDING".equalsIgnoreCase(medStsKey) &&
				isCancelRequest(actionType)) {
				info = String.format("Medication discontinued in Falcon on %s pending pharmacy\nacknowledgement.%n%nOnce acknowledged, the medication will automatically\nbe moved to the patient's Inactive list.", medication.getDiscontinueDate());
			} else if(isNewPrescription(actionType)) {
				info = String.format("Medication added in Falcon on %s %s", medication.getPrescribeDate(), statusReason) ;
			} else if(isCancelRequest(actionType)) {
				if(isNoCancel(medStsKey)) {
					info = "Pharmacy does not accept electronic cancellation of requests – you must contact the pharmacy to cancel this prescription.This medication will be moved to Inactive status after 96 hours.";
				} else {
					info = String.format("Medication discontinued in Falcon on %s %s", medication.getDiscontinueDate(), statusReason);
				}
			} else if(isChangeResponse(actionType)) {
				info = String.format("Medication alternative added in Falcon on %s %s", medication.getPrescribeDate(), statusReason);
			}
		}
		return info;
	}
	
	private String getStatusReason(String status) {
		String reason = "";
		// An unmatched or null status returns "".
		switch(status == null ? "" : status) {
		case "FAILED":
			reason = "could not be sent to the pharmacy.";
			break;
		case "NORESPONSE":
			reason = "was not acknowledged by pharmacy.";
			break;
		case "DENIED":
			reason = "was denied by pharmacy.";
			break;
    	}
		return reason;
	}

	private boolean isCancelRequest(String actionType) {
		return "CANRX".equalsIgnoreCase(actionType);
	}

	private boolean isNewPrescription(String actionType) {
		return "APPROVEWCHG".equalsIgnoreCase(actionType) ||
				"APPROVE".equalsIgnoreCase(actionType) ||
				"NEWRX".equalsIgnoreCase(actionType);
	}

	private boolean isChangeResponse(String actionType) {
		return "CHGRXRES".equalsIgnoreCase(actionType) || 
			   "CHGRXRES_AWC".equalsIgnoreCase(actionType);
	}

	private boolean isFailedStatus(String medStsKey) {
		return "DENIED".equalsIgnoreCase(medStsKey) || "NORESPONSE".equalsIgnoreCase(medStsKey) ||
			   "FAILED".equalsIgnoreCase(medStsKey) || "NOCANCEL".equalsIgnoreCase(medStsKey);
	}

	private boolean isNoCancel(String medStsKey) {
		return "NOCANCEL".equalsIgnoreCase(medStsKey);
	}
}
