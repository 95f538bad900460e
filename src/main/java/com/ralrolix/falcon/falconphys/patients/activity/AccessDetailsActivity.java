/*
 * Shows the details of one access record passed in through the launching intent, filling a table
 * of labelled rows. onCreate only inflates the layout. Each resume shows the action bar, disables
 * the navigation drawer and unpacks an AccessViewModel serialized under "ACCESS_DETAILS" inside
 * the "ACCESS_DETAILS_BUNDLE" extra. It then passes each field, with its row and divider line, to
 * TextViewUtils.showTextOrHideRow. The flowsheet note is handled separately, and the Up button
 * returns to the previous screen through onBackPressed.
 */
package com.ralrolix.falcon.falconphys.patients.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.base.FLCNBaseNavigationActivity;
import com.ralrolix.falcon.falconphys.model.viewmodel.AccessViewModel;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

/**
 * Display Access details
 */
public class AccessDetailsActivity extends FLCNBaseNavigationActivity {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedBundleInstanceState) {
        super.onCreate(savedBundleInstanceState);
        setContentView(R.layout.activity_acccess_details);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (getActionBar() != null) {
            getActionBar().show();
        }

        getNavigationDrawer().setDrawerEnabled(false);

        // Values are read again on every resume rather than once in onCreate. The intent must
        // carry the "ACCESS_DETAILS_BUNDLE" extra, because a null bundle makes the getSerializable
        // call below throw. A bundle without "ACCESS_DETAILS" only yields null, which leaves every
        // row untouched.
        Intent accessDetailsIntent = getIntent();
        Bundle accessDetailBundle = accessDetailsIntent.getBundleExtra("ACCESS_DETAILS_BUNDLE");
        AccessViewModel accessDetails = (AccessViewModel) accessDetailBundle.getSerializable("ACCESS_DETAILS");

        // The text views, rows and divider lines below are all searched for inside the
        // access_details container, not the whole window.
        RelativeLayout accessDetailsLayout = (RelativeLayout) findViewById(R.id.access_details);

        TextView textViewAccessStatus = (TextView)accessDetailsLayout.findViewById(R.id.access_status);
        TextView textViewAccessType = (TextView)accessDetailsLayout.findViewById(R.id.access_type);
        TextView textViewAccessSite = (TextView)accessDetailsLayout.findViewById(R.id.access_site);
        TextView textViewAccessPlacement = (TextView)accessDetailsLayout.findViewById(R.id.access_placement);
        TextView textViewAccessSurgeon = (TextView)accessDetailsLayout.findViewById(R.id.access_surgeon);
        TextView textViewFlowsheetNote = (TextView)accessDetailsLayout.findViewById(R.id.access_flowsheet_note);

        TableRow accessStatusRow = (TableRow) accessDetailsLayout.findViewById(R.id.access_status_row);
        TableRow accessTypeRow = (TableRow) accessDetailsLayout.findViewById(R.id.access_type_row);
        TableRow accessSiteRow =  (TableRow) accessDetailsLayout.findViewById(R.id.access_site_row);
        TableRow accessPlacementRow =  (TableRow) accessDetailsLayout.findViewById(R.id.access_placement_row);
        TableRow accessSurgeonRow = (TableRow) accessDetailsLayout.findViewById(R.id.access_surgeon_row);
        TableRow accessFlowSheetNotesRow = (TableRow) accessDetailsLayout.findViewById(R.id.flowsheet_note_header);

        View accessStatusEndLine = accessDetailsLayout.findViewById(R.id.access_status_end_line);
        View accessTypeEndLine = accessDetailsLayout.findViewById(R.id.access_type_end_line);
        View accessSiteEndLine = accessDetailsLayout.findViewById(R.id.access_site_end_line);
        View accessPlacementEndLine = accessDetailsLayout.findViewById(R.id.access_placement_end_line);
        View accessSurgeonEndLine = accessDetailsLayout.findViewById(R.id.access_surgeon_end_line);

        if(accessDetails != null) {

            TextViewUtils.showTextOrHideRow(textViewAccessStatus, accessDetails.getStatus(), accessStatusRow, accessStatusEndLine);
            TextViewUtils.showTextOrHideRow(textViewAccessType, accessDetails.getType(), accessTypeRow, accessTypeEndLine);
            TextViewUtils.showTextOrHideRow(textViewAccessSite, accessDetails.getSite(), accessSiteRow, accessSiteEndLine);

            // The placement date is stored as a string of epoch milliseconds, parsed with
            // Long.parseLong and formatted as MM/dd/yyyy. A null date passes straight through to
            // the helper, while a non-numeric string throws NumberFormatException.
            String formattedPlacementDate = accessDetails.getPlacementDate() != null
                    ? TextViewUtils.formatTimeMillis(Long.parseLong(accessDetails.getPlacementDate()), "MM/dd/yyyy")
                    : accessDetails.getPlacementDate();
            TextViewUtils.showTextOrHideRow(textViewAccessPlacement, formattedPlacementDate, accessPlacementRow, accessPlacementEndLine);

            TextViewUtils.showTextOrHideRow(textViewAccessSurgeon, accessDetails.getSurgeon(), accessSurgeonRow, accessSurgeonEndLine);
            // The flowsheet note has no hide branch: its header row is shown and its text set only
            // when the note is non-null and non-empty, otherwise both keep their layout defaults.
            if(accessDetails.getFlowsheetNote() != null && !accessDetails.getFlowsheetNote().isEmpty()){
                TextViewUtils.showView(accessFlowSheetNotesRow);
                textViewFlowsheetNote.setText(accessDetails.getFlowsheetNote());
            }
        }
    }

    /**
     * Handle options menu selections
     * @param item selected menu item
     * @return true if the selection was handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        //Up button navigates back
        switch ( item.getItemId() ) {
            // Only the Up button is handled here, turned into a back press; all other items go to
            // the base class.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
