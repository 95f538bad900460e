/*
 * Supplies the rows of the rounding worklist, a mixed list in which Hospital items become header
 * rows and Patient items become detail rows with charge status, room number and an expandable
 * summary note. One SwipeTouchListener is shared by every patient row; a swipe marks that patient
 * discharged and holds it in dischargedPatient, and getView then shows an undo panel for that row.
 * The discharge is committed by submitDischarge, run when another patient's row is touched or when
 * called from outside, which updates the RoundingListFragment presenter and drops the patient from
 * items. setPresenter must be called before any tap or commit, because both call the presenter
 * directly.
 */
package com.ralrolix.falcon.falconphys.hcc.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.gesture.SwipeTouchListener;
import com.ralrolix.falcon.falconphys.hcc.charge.RoundingListFragment;
import com.ralrolix.falcon.falconphys.model.viewmodel.Charge;
import com.ralrolix.falcon.falconphys.model.viewmodel.Hospital;
import com.ralrolix.falcon.falconphys.model.viewmodel.Patient;
import com.ralrolix.falcon.falconphys.model.viewmodel.WorkListItem;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;

/**
 * Adapter used in rounding list fragment.
 */
public class RoundingWorklistAdapter extends BaseAdapter {
    /**
     * Static labels for the summary toggle, filled from string resources by each new adapter and
     * read by bindExpandState.
     */
    private static String moreLabel;
    private static String lessLabel;
    private final Activity activity;
    private ArrayList<WorkListItem> items = new ArrayList<>();
    /**
     * Set through setPresenter; used to open charge capture and to commit discharges.
     */
    private RoundingListFragment presenter;
    /**
     * The patient swiped but not yet committed, or null; set by discharge and cleared by
     * undoDischarge or submitDischarge.
     */
    private Patient dischargedPatient;
    private SwipeTouchListener touchListener;

    public RoundingWorklistAdapter(Activity context, ArrayList<WorkListItem> items) {
        this.activity = context;
        this.items = items;
        // The touch listener is built once here and shared by all patient rows.
        initTouchListener();
        moreLabel = context.getString(R.string.more);
        lessLabel = context.getString(R.string.less);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A missing item skips all binding and returns convertView as passed in.
        if (getItem(position) != null) {
            LayoutInflater mInflater =
                    (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            WorkListItem item = (WorkListItem) getItem(position);

            // convertView is not reused; each call inflates the layout that matches the item type,
            // a header for a Hospital and a detail row for a Patient.
            if (item instanceof Hospital) {
                Hospital hospital = (Hospital) item;
                convertView =
                        mInflater.inflate(R.layout.hcc_rounding_worklist_header, parent, false);
                HospitalViewHolder holder = new HospitalViewHolder();
                holder.hospitalNameView = (TextView) convertView.findViewById(R.id.txt_hospital_name);
                holder.hospitalNameView.setText(hospital.getName());
            } else if (item instanceof Patient) {
                Patient patient = (Patient) item;

                convertView =
                        mInflater.inflate(R.layout.layout_rounding_worklist_details, parent, false);

                final PatientViewHolder holder = new PatientViewHolder();
                holder.chargeStatusView = (TextView) convertView.findViewById(R.id.txt_charge_status);
                holder.roomNoView = (TextView) convertView.findViewById(R.id.txt_room_no);
                holder.summaryNoteView = (TextView) convertView.findViewById(R.id.txt_summary_note);
                holder.moreLessView = (TextView) convertView.findViewById(R.id.txt_more_less);
                holder.patientNameView = (TextView) convertView.findViewById(R.id.txt_patient_name);
                holder.worklistItemLayout =
                        (RelativeLayout) convertView.findViewById(R.id.layout_worklist_item);
                holder.worklistRowLayout =
                        (LinearLayout) convertView.findViewById(R.id.layout_worklist_row);
                holder.roomNoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_room_no);

                // Both the card and the row carry the shared swipe listener, which finds the
                // patient through the tags set further down.
                holder.worklistItemLayout.setOnTouchListener(touchListener);
                holder.worklistRowLayout.setOnTouchListener(touchListener);
                holder.patientNameView.setText(patient.getFullName());

                ArrayList<Charge> charges = patient.getCharges();
                if (null != charges) {
                    // Every charge writes into the same views, so with several charges the last
                    // charge's status, room and note text are what show.
                    for (final Charge charge : charges) {
                        String status = charge.getStatus();
                        String roomNo = charge.getRoomNo();

                        // Incomplete hides the status view; New shows the add_charge label;
                        // Complete with status details greys the row and shows those details; any
                        // other status, including Complete without details, is shown as given.
                        if ("Incomplete".equalsIgnoreCase(status)) {
                            holder.chargeStatusView.setVisibility(View.GONE);
                        } else if ("New".equalsIgnoreCase(status)) {
                            status = activity.getString(R.string.add_charge);
                        } else if ("Complete".equalsIgnoreCase(status)
                                && charge.getStatusDetails() != null) {
                            holder.worklistItemLayout
                                    .setBackgroundColor(ContextCompat.getColor(activity, R.color.falcon_marble_gray));
                            holder.patientNameView
                                    .setTextColor(ContextCompat.getColor(activity, R.color.falcon_gray));
                            status = charge.getStatusDetails();
                        }

                        // An empty or null room number hides the whole room layout.
                        if (TextUtils.isEmpty(roomNo)) {
                            holder.roomNoLayout.setVisibility(View.GONE);
                        } else {
                            holder.roomNoView.setText(roomNo);
                        }

                        holder.chargeStatusView.setText(status);
                        if (TextUtils.isEmpty(charge.getSummaryNote())) {
                            holder.summaryNoteView.setVisibility(View.GONE);
                            holder.moreLessView.setVisibility(View.GONE);
                        } else {
                            holder.summaryNoteView.setVisibility(View.VISIBLE);
                            holder.summaryNoteView.setText(charge.getSummaryNote());

                            // Measures the note alone, passing empty text for the more/less view,
                            // so the toggle shows only when the note overflows.
                            boolean isOverFlowing = TextViewUtils.doesTextOverflow(holder.moreLessView,
                                    holder.summaryNoteView, "", charge.getSummaryNote(), activity);
                            int visibility = isOverFlowing ? View.VISIBLE : View.GONE;
                            holder.moreLessView.setVisibility(visibility);

                            // The expanded flag lives on the Charge, so it survives the fresh
                            // inflation that each getView does.
                            bindExpandState(charge.isExpanded(), holder);
                            holder.moreLessView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Flips the flag on the Charge and rebinds only this row's
                                    // note and label.
                                    charge.setIsExpanded(!charge.isExpanded());
                                    bindExpandState(charge.isExpanded(), holder);
                                }
                            });
                        }
                    }
                }

                // The patient is tagged on the row and on the root under the same key that the
                // touch handlers and discharge read back.
                holder.worklistRowLayout.setTag(R.id.layout_worklist_item, patient);
                convertView.setTag(R.id.layout_worklist_item, patient);

                // A row whose patient is flagged discharged is swapped for the undo panel.
                if (patient.isDischarged()) {
                    showUndo(convertView);
                }
            }
        }
        return convertView;
    }

    public void setItems(ArrayList<WorkListItem> items) {
        this.items = items;
    }

    /**
     * Swipe touch listener for adapter list items. Implements the logic for taps and swipes.
     * Swipe left or right marks the patient of the list item as discharged.
     */
    private void initTouchListener() {

        // Swipes in either direction stage a discharge, a touch elsewhere commits the pending one,
        // and a tap opens charge capture.
        touchListener = new SwipeTouchListener(activity) {

            @Override
            public void handleSwipeRight(View view) {
                // With no network, a no-network dialog is shown and nothing is discharged.
                if (NetworkUtils.isNetworkAvailable()) {
                    discharge(view);
                } else {
                    NetworkUtils.showNoNetworkDialog(activity, activity.getFragmentManager());
                }
            }

            @Override
            public void handleSwipeLeft(View view) {
                if (NetworkUtils.isNetworkAvailable()) {
                    discharge(view);
                } else {
                    NetworkUtils.showNoNetworkDialog(activity, activity.getFragmentManager());
                }
            }

            @Override
            public void handleTouch(View view) {
                // A touch on any patient row other than the pending one commits the pending
                // discharge; touching the pending row itself does nothing. Ids are compared as
                // strings, ignoring case.
                Object itemTag = view.getTag(R.id.layout_worklist_item);
                if (dischargedPatient != null && itemTag instanceof Patient) {
                    Patient itemPatient = (Patient) itemTag;
                    if (!String.valueOf(itemPatient.getId())
                            .equalsIgnoreCase(String.valueOf(dischargedPatient.getId()))) {
                        submitDischarge();
                    }
                }
            }

            @Override
            public void handleTap(View view) {
                Object itemTag = view.getTag(R.id.layout_worklist_item);
                if (itemTag instanceof Patient) {
                    Patient itemPatient = (Patient) itemTag;
                    // A tap opens charge capture unless it lands on the pending patient; e.g. with
                    // patient 7 pending, a tap on 7 is ignored and a tap on 9 opens 9.
                    if (dischargedPatient == null || !String.valueOf(itemPatient.getId())
                            .equalsIgnoreCase(String.valueOf(dischargedPatient.getId()))) {
                        presenter.openChargeCapture(itemPatient);
                    }
                }
            }

        };
    }

    /**
     * Hides the normal row content and shows the undo panel; the undo button reverses the pending
     * discharge and redraws the list.
     */
    private void showUndo(View convertView) {
        final View undoLayout = convertView.findViewById(R.id.layout_undo);
        final LinearLayout worklistRowLayout =
                (LinearLayout) convertView.findViewById(R.id.layout_worklist_row);
        worklistRowLayout.setVisibility(View.GONE);
        undoLayout.setVisibility(View.VISIBLE);
        Button undoBtn = (Button) undoLayout.findViewById(R.id.btn_undo_discharge);
        undoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                undoDischarge();
                worklistRowLayout.setVisibility(View.VISIBLE);
                undoLayout.setVisibility(View.GONE);
                // The redraw rebuilds every row, so the restored patient is drawn from its cleared
                // flag.
                RoundingWorklistAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Method to mark patient as discharged and refresh list.
     *
     * @param view the view which was swiped.
     */
    private void discharge(View view) {
        // A view without a Patient tag changes nothing, but the list still redraws.
        Object itemTag = view.getTag(R.id.layout_worklist_item);
        if (null != itemTag && itemTag instanceof Patient) {
            Patient discPatient = (Patient) itemTag;
            discPatient.setDischarged(true);
            // Only one patient is held; a second swipe replaces the reference here.
            this.dischargedPatient = discPatient;
        }
        notifyDataSetChanged();
    }

    private void undoDischarge() {
        if (dischargedPatient != null) {
            // Clears the flag before dropping the reference, so the next getView draws the normal
            // row again.
            dischargedPatient.setDischarged(false);
            dischargedPatient = null;
        }
    }

    /**
     * Method to notify presenter to submit discharge.
     */
    public void submitDischarge() {
        // Does nothing when no discharge is pending. Otherwise it bumps the presenter's pending
        // count, fetches charges for the patient's worklist id, removes the patient from items and
        // redraws, tells the presenter to remove it, and only then clears the pending reference.
        if (dischargedPatient != null) {
            int pendingCount = presenter.getPendingCount() + 1;
            presenter.setPendingCount(pendingCount);
            presenter.fetchCharges(dischargedPatient.getWorklistId());
            items.remove(dischargedPatient);
            RoundingWorklistAdapter.this.notifyDataSetChanged();
            presenter.removePatient(dischargedPatient);
            dischargedPatient = null;
        }
    }

    /**
     * Expanded shows the less label and lets the note wrap; collapsed shows the more label and
     * keeps the note to one line.
     */
    private void bindExpandState(boolean isExpanded, PatientViewHolder holder) {
        if (isExpanded) {
            holder.moreLessView.setText(lessLabel);
            holder.summaryNoteView.setSingleLine(false);
        } else {
            holder.moreLessView.setText(moreLabel);
            holder.summaryNoteView.setSingleLine(true);
        }

    }

    /**
     * The parameter is the RoundingListFragment that receives taps and discharge commits, whatever
     * its name says.
     */
    public void setPresenter(RoundingListFragment adapter) {
        this.presenter = adapter;
    }

    private class HospitalViewHolder {
        TextView hospitalNameView;
    }

    private class PatientViewHolder {
        TextView patientNameView;
        TextView chargeStatusView;
        TextView roomNoView;
        TextView summaryNoteView;
        TextView moreLessView;
        RelativeLayout worklistItemLayout;
        LinearLayout worklistRowLayout;
        RelativeLayout roomNoLayout;
    }
}
