/*
 * Backs an expandable list with groups whose children come from fixed positions: group 0 shows
 * Medication rows, group 1 shows MedTreatment rows, and group 2 shows either e-prescribe rows or
 * home medication rows. The constructor prepares the data first. It keeps the first
 * patient-details entry, puts a synthetic review header at the front of the e-prescribe list for
 * review types 1, 6 and 7, and adds a "no info" placeholder to lists that are empty. The lists
 * passed in are changed in place by these additions. getChildrenCount and getChild choose the
 * backing list by group position, and getChildView builds recycled rows from getChild through a
 * ViewHolder. Medication status styling comes from applyRxStatus, and the info icon opens a status
 * dialog.
 */
package com.ralrolix.falcon.falconphys.patients.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.dialog.MedicationStatusDialog;
import com.ralrolix.falcon.falconphys.model.EPrescribeMedication;
import com.ralrolix.falcon.falconphys.model.HomeClinicalEprescribePatientDetails;
import com.ralrolix.falcon.falconphys.model.HomeMedication;
import com.ralrolix.falcon.falconphys.model.MedTreatment;
import com.ralrolix.falcon.falconphys.model.Medication;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used for populating the patient's medication details.
 * Displays Patient's medication details for Treatments, Medications and for EPrescribe.
 * Also shows the medications and status of medication.
 *
 */
public class MedicationExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Also cast to FragmentActivity in showMedicationStatus, so tapping the info icon needs an
     * activity context of that type.
     */
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The size of this list sets the group count; only positions 0, 1 and 2 are mapped to data,
     * and any further group has no children.
     */
    private final List<String> mGroupTitles;
    private final List<Medication> medications;
    /**
     * Not final because the constructor replaces a null list with a new one when it has to add the
     * placeholder.
     */
    private List<HomeMedication> homeMedications;
    private final List<MedTreatment> treatments;
    /**
     * Only the first element of the list is used; this stays null when the list is null or empty.
     */
    private HomeClinicalEprescribePatientDetails patientDetails;
    private List<EPrescribeMedication> ePrescribeMedications;
    /**
     * Starts true and is cleared only when patient details exist with a review type other than 1,
     * 6 or 7. getChildView uses it to style row 0 of group 2 as the header.
     */
    private boolean reviewHeaderEnabled = true;

    public MedicationExpandableAdapter(Context context, List<String> groupNames, List<Medication> medications,
                                       List<HomeMedication> homeMedications, List<MedTreatment> treatments,
                                       List<HomeClinicalEprescribePatientDetails> homeClinicalEprescribePatientDetailsList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mGroupTitles = groupNames;
        this.medications = medications;
        this.homeMedications = homeMedications;
        this.treatments = treatments;
        // A null or empty details list leaves patientDetails null, which skips all e-prescribe
        // setup below.
        if (homeClinicalEprescribePatientDetailsList != null && homeClinicalEprescribePatientDetailsList.size() > 0) {
            this.patientDetails = homeClinicalEprescribePatientDetailsList.get(0);
        }

         /* "Medication Reviewed by name." is displayed for eprescribe medications list for Review Type 1 and  7
         * "Verified by name." is displayed for review type 6 */
        if (patientDetails != null) {
            ePrescribeMedications = patientDetails.getePrescribeMedicationList();
            // A switch on a null String would throw, so the review type goes through nullToEmpty
            // first. Types 1 and 7 give the reviewed-by prefix, 6 gives verified-by, and anything
            // else turns the header off.
            String reviewType = TextViewUtils.nullToEmpty(patientDetails.getReviewType());
            String header = null;
            switch (reviewType) {
                case "6":
                    header = context.getString(R.string.medication_home_med_verified_by);
                    break;
                case "1":
                case "7":
                    header = context.getString(R.string.medication_home_med_reviewed_by);
                    break;
                default:
                    reviewHeaderEnabled = false;
                    break;
            }
            // The header is added only when there are real prescriptions. For example, review type
            // "6" with 3 prescriptions gives 4 rows, and row 0 is the synthetic entry whose name
            // is the formatted prefix, reviewer name and review date.
            if (reviewHeaderEnabled && ePrescribeMedications != null && ePrescribeMedications.size() > 0) {
                header = context.getString(R.string.medication_home_med_review, header,
                        patientDetails.getUserNameReviewedVerified(), patientDetails.getDateReviewedVerified());
                // Only the name is set on this row; getChildView still reads sig, route and start
                // date from it, like any other e-prescribe row.
                EPrescribeMedication info = new EPrescribeMedication();
                info.setName(header);
                ePrescribeMedications.add(0, info);
            }
        }

        // The placeholder is added only to a non-null empty list. A null list leaves group 0 with
        // zero children.
        if (medications != null && medications.size() == 0) {
            Medication medication = new Medication();
            medication.setDescription(context.getString(R.string.no_info_string));
            medications.add(medication);
        }

        if (treatments != null && treatments.size() == 0) {
            MedTreatment treatment = new MedTreatment();
            // ClinicalDrugService is an inner class, so it needs an owning MedTreatment instance
            // to be created.
            MedTreatment.ClinicalDrugService clinicalDrugService = treatment.new ClinicalDrugService();
            clinicalDrugService.setDrugServiceName(context.getString(R.string.no_info_string));
            treatment.setClinicalDrugService(clinicalDrugService);
            treatments.add(treatment);
        }

        // Group 2 falls back to home medications when the e-prescribe list is empty. The
        // placeholder therefore goes into homeMedications, and only when both lists are empty,
        // which matches the fallback in getChildrenCount and getChild.
        if ((ePrescribeMedications == null || ePrescribeMedications.size() == 0) &&
                (homeMedications == null || homeMedications.size() == 0)) {
            if (this.homeMedications == null) {
                this.homeMedications = new ArrayList<>();
            }
            HomeMedication homeMedication = new HomeMedication();
            homeMedication.setfullPharmNameFormAndStrength(context.getString(R.string.no_info_string));
            this.homeMedications.add(homeMedication);
        }
    }

    @Override
    public int getGroupCount() {
        return mGroupTitles.size();
    }

    /**
     * Returns the size of the backing list for positions 0 to 2, and 0 for a null list or any
     * other position.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        switch (groupPosition) {
            case 0:
                if (medications != null)
                    count = medications.size();
                break;
            case 1:
                if (treatments != null)
                    count = treatments.size();
                break;
            case 2:
                // The e-prescribe list wins whenever it is non-empty. getChild uses the same test,
                // so the two must stay in step or positions will point into the wrong list.
                if (ePrescribeMedications != null && ePrescribeMedications.size() > 0)
                    count = ePrescribeMedications.size();
                else if (homeMedications != null && homeMedications.size() > 0)
                    count = homeMedications.size();
                break;
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupTitles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object object = null;
        switch (groupPosition) {
            case 0:
                if (medications != null && medications.size() > 0)
                    object = medications.get(childPosition);
                break;
            case 1:
                if (treatments != null && treatments.size() > 0)
                    object = treatments.get(childPosition);
                break;
            case 2:
                if (ePrescribeMedications != null && ePrescribeMedications.size() > 0)
                    object = ePrescribeMedications.get(childPosition);
                else if (homeMedications != null && homeMedications.size() > 0)
                    object = homeMedications.get(childPosition);
                break;
        }
        return object;
    }

    /**
     * Every group and child id is 0, and hasStableIds reports false, so the list does not rely on
     * ids to track rows.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses a recycled header row when one is given; only the title text is rebound.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.patients_ps_medication_list_header_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.medicationListHeader)).setText(mGroupTitles.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row looks up its views once and stores them in a ViewHolder tag. Recycled rows
        // read the holder back instead of searching the layout again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.patient_ps_med_child_row, parent, false);
            holder = new ViewHolder();
            holder.description = (TextView) convertView.findViewById(R.id.tvDescriptionText);
            holder.infoIcon = (ImageView) convertView.findViewById(R.id.img_info);
            holder.status = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.doctorFrequency = (TextView) convertView.findViewById(R.id.tvDoctorFrequency);
            holder.signaRoute = (TextView) convertView.findViewById(R.id.tvSignaRouteName);
            holder.dateText = (TextView) convertView.findViewById(R.id.tvDateText);
            holder.divider = convertView.findViewById(R.id.med_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        switch (groupPosition) {
            case 0:
                //MEDICATION CHILD VIEW
                final Medication medication = (Medication) getChild(groupPosition, childPosition);
                // The listener is set on every bind so a recycled row opens the dialog for the
                // medication it shows now, not the one it showed before.
                holder.infoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMedicationStatus(medication);
                    }
                });

                if (medication != null) {
                    String description;
                    TextView textView = holder.description;
                    //apply text style
                    /* If the medication is listed as no known medications then force the Name to be 'No Known Medications', regular font */
                    if (medication.isNoKnown()) {
                        description = "No Known Medications";
                        medication.setDescription(description);
                        medication.setPrescribeDate();
                        medication.setSigna();
                        textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    } else {
                        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    }
                    // The description is read back from the model after any no-known override,
                    // then tagged by origin. "NEWRX" in any case adds " (Rx)", and any other
                    // non-null origin adds " (Home)". For example, "Aspirin" with origin "newrx"
                    // becomes "Aspirin (Rx)".
                    description = TextViewUtils.nullToEmpty(medication.getDescription());
                    if (medication.getOrigin() != null) {
                        if ("NEWRX".equalsIgnoreCase(medication.getOrigin()))
                            description += " (Rx)";
                        else
                            description += " (Home)";
                    }
                    TextViewUtils.setTextOrHide(textView, description);
                    // Status and icon are hidden for empty text, for the literal no-information
                    // text, or when no Rx status exists. This also guarantees applyRxStatus gets a
                    // non-null status.
                    if (description.equals("") || description.equals("No Information to display.") || medication.getRxStatus() == null) {
                        TextViewUtils.setTextOrHide(holder.status, null);
                        TextViewUtils.hideView(holder.infoIcon);
                    } else {
                        applyRxStatus(holder,medication);
                    }
                    // Medication rows never show a frequency line; the signa goes in the route
                    // slot.
                    TextViewUtils.setTextOrHide(holder.doctorFrequency, null);
                    TextViewUtils.setTextOrHide(holder.signaRoute, medication.getSigna());
                    String dateString = null;
                    // A "Last Prescribed" line appears only for NEWRX-origin medications that have
                    // a prescribe date; otherwise the date view is hidden.
                    if (("NEWRX".equalsIgnoreCase(medication.getOrigin())) && medication.getPrescribeDate() != null) {
                        dateString = "Last Prescribed : " + medication.getPrescribeDate();
                    }
                    TextViewUtils.setTextOrHide(holder.dateText, dateString);
                }
                break;
            case 1:
                //TREATMENT CHILD VIEW
                MedTreatment treatment = (MedTreatment) getChild(groupPosition, childPosition);
                if (treatment != null) {
                    // The text starts with the service name, then adds doses, units or both. Units
                    // count as present only when ordered units are non-zero and the units string
                    // is not blank. For example, 2 doses and 500.0 units of "mL" give the name, 2,
                    // the doses plural, the "at" string, the formatted 500.0 and "mL". With
                    // neither, the name stands alone.
                    StringBuilder text = new StringBuilder().append(treatment.getClinicalDrugService().getDrugServiceName());
                    Integer numOfDoses = treatment.getNumberOfDoses();
                    double orderdUnits = treatment.getOrderedUnits();
                    String units = treatment.getClinicalDrugService().getUnits();
                    boolean unitsPresent = 0.0 != orderdUnits && !TextViewUtils.isBlank(units);
                    boolean numOfDosesPresent = numOfDoses != null && 0 != numOfDoses;
                    if (numOfDosesPresent && !unitsPresent)
                        text.append(" ").append(numOfDoses).append(" ").
                                append(context.getResources().getQuantityString(R.plurals.doses, numOfDoses));
                    else if (!numOfDosesPresent && unitsPresent)
                        text.append(" ").append(TextViewUtils.formatDouble(orderdUnits)).append(" ").append(units);
                    else if (numOfDosesPresent && unitsPresent)
                        text.append(" ").append(numOfDoses).append(" ").
                                append(context.getResources().getQuantityString(R.plurals.doses, numOfDoses)).
                                append(" ").append(context.getString(R.string.at)).append(" ").
                                append(TextViewUtils.formatDouble(orderdUnits)).append(" ").append(units);
                    TextViewUtils.setTextOrHide(holder.description, text.toString());
                    // Treatments have no Rx status, so the status text and info icon are always
                    // hidden here.
                    TextViewUtils.hideView(holder.status);
                    TextViewUtils.hideView(holder.infoIcon);
                    TextViewUtils.setTextOrHide(holder.doctorFrequency, treatment.getDoctorFrequency());
                    TextViewUtils.setTextOrHide(holder.signaRoute,
                            treatment.getClinicalRoute() != null ? treatment.getClinicalRoute().getRouteName() : "");
                    TextViewUtils.setTextOrHide(holder.dateText, treatment.getFormatedOrderDateStart());

                }
                break;
            case 2:
                Object object = getChild(groupPosition, childPosition);
                EPrescribeMedication ePrescribe = null;
                HomeMedication homeMedication = null;
                // getChild returns an e-prescribe item while that list is non-empty and a home
                // medication otherwise, so the type of the object tells which fields to show.
                if (object instanceof EPrescribeMedication) {
                    ePrescribe = (EPrescribeMedication) object;
                } else if (object instanceof HomeMedication)
                    homeMedication = (HomeMedication) object;

                if (ePrescribe != null) {
                    // Row 0 gets bold italic and a divider only when the review header is enabled;
                    // all other e-prescribe rows get bold and hide the divider. The current
                    // typeface is passed as the base, so only the style changes.
                    if (reviewHeaderEnabled && childPosition == 0) {
                        holder.description.setTypeface(holder.description.getTypeface(), Typeface.BOLD_ITALIC);
                        holder.divider.setVisibility(View.VISIBLE);
                    } else {
                        holder.description.setTypeface(holder.description.getTypeface(), Typeface.BOLD);
                        holder.divider.setVisibility(View.GONE);
                    }

                    TextViewUtils.setTextOrHide(holder.description, ePrescribe.getName());
                    TextViewUtils.setTextOrHide(holder.doctorFrequency, ePrescribe.getSig());
                    TextViewUtils.setTextOrHide(holder.signaRoute, ePrescribe.getRoute());
                    TextViewUtils.setTextOrHide(holder.dateText, ePrescribe.getFormattedDateStart());
                }
                else if (homeMedication != null) {
                    TextViewUtils.setTextOrHide(holder.description, homeMedication.getfullPharmNameFormAndStrength());
                    TextViewUtils.setTextOrHide(holder.doctorFrequency, homeMedication.getDosingInstructions());
                    // Home medications have no route, so that view is hidden.
                    TextViewUtils.setTextOrHide(holder.signaRoute, null);
                    TextViewUtils.setTextOrHide(holder.dateText, homeMedication.getFormatedOrderDateStart());
                }

                // Group 2 never shows a status or info icon, whichever list fed the row.
                TextViewUtils.hideView(holder.status);
                TextViewUtils.hideView(holder.infoIcon);
                break;
        }
        return convertView;
    }
    /**
     * Needs a non-null Rx status, which the caller checks first. The branches are tested in order
     * and the first match wins. For example, a "DENIED" status with a fill count of 2 shows red
     * display text, not the refill text.
     */
    private void applyRxStatus(ViewHolder holder,Medication medication){
        Medication.RxStatus rxStatus = medication.getRxStatus();
        String rxStatusText = rxStatus.getMedStsDisplayText();
        String medStsKey = rxStatus.getMedStsKey();
        // Denied, no-response and failed statuses show their display text and a red icon and text.
        if ("DENIED".equalsIgnoreCase(medStsKey) || "NORESPONSE".equalsIgnoreCase(medStsKey) || "FAILED".equalsIgnoreCase(medStsKey)) {
            TextViewUtils.setTextOrHide(holder.status, rxStatusText);
            TextViewUtils.showView(holder.infoIcon);
            holder.infoIcon.setColorFilter(ContextCompat.getColor(context, R.color.warning_red));
            holder.status.setTextColor(ContextCompat.getColor(context,R.color.warning_red));
        } else if (medication.isDiscontinued() && "PENDING".equalsIgnoreCase(medStsKey)
                && "CANRX".equalsIgnoreCase(rxStatus.getActionType())) {
            TextViewUtils.setTextOrHide(holder.status, rxStatusText);
            TextViewUtils.showView(holder.infoIcon);
            holder.infoIcon.setColorFilter(ContextCompat.getColor(context, R.color.warning_yellow));
            holder.status.setTextColor(ContextCompat.getColor(context,R.color.warning_yellow));
        } else if (rxStatus.getFillCount() > 0) {
            // The refill count replaces the display text. For example, partial count 1 and fill
            // count 2 give "REFILL DISPENSED (1 Partial/ 2 Refill)".
            String substitutedRxStatusText = String.format("REFILL DISPENSED (%s Partial/ %s Refill)", rxStatus.getPartialFillCount(), rxStatus.getFillCount());
            TextViewUtils.setTextOrHide(holder.status, substitutedRxStatusText);
            TextViewUtils.showView(holder.infoIcon);
            holder.infoIcon.setColorFilter(ContextCompat.getColor(context, R.color.warning_yellow));
            holder.status.setTextColor(ContextCompat.getColor(context,R.color.warning_yellow));
        } else if ("CANRX".equalsIgnoreCase(rxStatus.getActionType()) && "NOCANCEL".equalsIgnoreCase(medStsKey)){
            TextViewUtils.setTextOrHide(holder.status, rxStatusText);
            TextViewUtils.showView(holder.infoIcon);
            holder.infoIcon.setColorFilter(ContextCompat.getColor(context, R.color.warning_red));
            holder.status.setTextColor(ContextCompat.getColor(context,R.color.warning_red));
        } else {
            // Any other status hides both the icon and the status text, so a recycled row does not
            // keep an earlier row's status.
            TextViewUtils.hideView(holder.infoIcon);
            TextViewUtils.hideView(holder.status);
        }
    }

    private void showMedicationStatus(Medication medication) {
        // The dialog cannot be dismissed by back press or an outside tap, and it is shown through
        // the activity's support fragment manager with the tag "MedicationStatus".
        MedicationStatusDialog dialog = MedicationStatusDialog.newInstance(medication);
        FragmentManager mgr = ((FragmentActivity) this.context).getSupportFragmentManager();
        dialog.setCancelable(false);
        dialog.show(mgr, "MedicationStatus");
    }

    /**
     * Child rows cannot be selected; the info icon on medication rows is their only touch action.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Caches the child-row views found in patient_ps_med_child_row; one instance is stored as each
     * row's tag and rebound on every getChildView call.
     */
    public class ViewHolder {
        private TextView description;
        private ImageView infoIcon;
        private TextView status;
        private TextView doctorFrequency;
        private TextView signaRoute;
        private TextView dateText;
        private View divider;
    }
}
