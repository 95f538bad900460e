/*
 * Shows the name, MIC value with units, and sensitivity result of one antibiotic sensitivity
 * entry; CulturesDetailsActivity opens this screen when a sensitivity row is tapped. Unlike the
 * other detail screens, it reads the Cultures.AntibioticSensitivity from the
 * "ANTIBIOTIC_DETAILS_BUNDLE" extra in onCreate, so the views are filled once per creation.
 * onResume only shows the action bar and disables the navigation drawer, and Up navigates back.
 */
package com.ralrolix.falcon.falconphys.patients.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.base.FLCNBaseNavigationActivity;
import com.ralrolix.falcon.falconphys.model.Cultures;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

/**
 * Display antibiotic sensitivity details
 */
public class AntibioticSensitivityDetailsActivity extends FLCNBaseNavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antibiotic_sensitivity_details);

        Intent culturesIntent = getIntent();
        // The bundle is required: if the extra is missing, getBundleExtra returns null and the
        // next line throws. A missing entry inside the bundle only leaves antibioticSensitivity
        // null, which skips filling the views.
        Bundle antibioticDetailsBundle = culturesIntent.getBundleExtra("ANTIBIOTIC_DETAILS_BUNDLE");

        Cultures.AntibioticSensitivity antibioticSensitivity = (Cultures.AntibioticSensitivity)antibioticDetailsBundle.getSerializable("ANTIBIOTIC_SENSITIVITY_DETAILS");

        TextView antibioticName = (TextView)findViewById(R.id.antibiotic_name);
        TextView antibioticMic = (TextView)findViewById(R.id.antibiotic_mic);
        TextView antibioticSensitivityResult = (TextView)findViewById(R.id.antibiotic_sensitivity_result);
        TextView antibioticMicUnits = (TextView) findViewById(R.id.antibiotic_mic_unit);


        TableRow antibioticNameRow = (TableRow) findViewById(R.id.antibiotic_name_row);
        TableRow antibioticMicRow = (TableRow)findViewById(R.id.antibiotic_mic_row);
        TableRow antibioticSensitivityRow = (TableRow) findViewById(R.id.antibiotic_sensitivity_result_row);

        View antibioticNameEndLine = findViewById(R.id.antibiotic_name_end_line);
        View antibioticMicEndLine = findViewById(R.id.antibiotic_mic_end_line);
        View antibioticSensitivityEndLine = findViewById(R.id.antibiotic_sensitivity_result_end_line);

        if(antibioticSensitivity != null) {

             // The antibiotic name is passed through TextViewUtils.capitalizeWords before display,
             // while MIC and result are shown as received.
             TextViewUtils.showTextOrHideRow(antibioticName, TextViewUtils.capitalizeWords(antibioticSensitivity.getAntibioticName()),
                     antibioticNameRow, antibioticNameEndLine);
             TextViewUtils.showTextOrHideRow(antibioticMic, antibioticSensitivity.getMic(), antibioticMicRow, antibioticMicEndLine);
             TextViewUtils.showTextOrHideRow(antibioticSensitivityResult, antibioticSensitivity.getSensitivityResult(), antibioticSensitivityRow,
                     antibioticSensitivityEndLine);
             // The leading space keeps the unit apart from the MIC value when both sit on one
             // line; missing units hide the view.
             TextViewUtils.setTextOrHide(antibioticMicUnits, antibioticSensitivity.getMicUnits() == null ? null : " " + antibioticSensitivity.getMicUnits());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getActionBar() != null) {
            getActionBar().show();
        }

        // The drawer is disabled on each resume, not only at creation, so the setting holds
        // whenever the screen returns to the foreground.
        getNavigationDrawer().setDrawerEnabled(false);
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
            // Up behaves like the system back button; other items fall through to the base
            // activity.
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
