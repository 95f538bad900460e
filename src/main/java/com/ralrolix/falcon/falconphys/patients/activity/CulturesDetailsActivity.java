/*
 * Shows one culture's details and the antibiotic sensitivities that belong to it, and opens
 * AntibioticSensitivityDetailsActivity for a tapped sensitivity. onResume reads a serialized
 * Cultures object from the "CULTURE_DETAILS_BUNDLE" extra and fills each labelled row through
 * TextViewUtils.showTextOrHideRow. It then hands the sensitivity list to
 * loadAntibioticSensitivities, which builds an AntibioticSensitivityAdapter, wires item clicks and
 * uses fitListViewHeight to set the ListView to the full height of its rows inside the page's
 * ScrollView. The two fields are assigned in onResume before loadAntibioticSensitivities uses
 * them, so that method must not run earlier.
 */
package com.ralrolix.falcon.falconphys.patients.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.base.FLCNBaseNavigationActivity;
import com.ralrolix.falcon.falconphys.model.Cultures;
import com.ralrolix.falcon.falconphys.patients.adapter.AntibioticSensitivityAdapter;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.List;

/**
 * Display culture details
 */
public class CulturesDetailsActivity extends FLCNBaseNavigationActivity {

    /**
     * Antibiotic sensitivity list
     */
    private ListView sensitivityList;

    /**
     * Antibiotic sensitivity header
     */
    private TableRow sensitivitiesHeader;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cultures_details);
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
        Intent culturesIntent = getIntent();
        // The culture arrives serialized inside this bundle extra and is read again on each
        // resume.
        Bundle cultureDetailsBundle = culturesIntent.getBundleExtra("CULTURE_DETAILS_BUNDLE");

        RelativeLayout cultureDetailsLayout = (RelativeLayout) findViewById(R.id.culture_details);


        // Both the extra and the container are checked, so a missing bundle leaves the screen as
        // inflated instead of throwing. The ScrollView reset below also runs only in this case.
        if(cultureDetailsBundle != null && cultureDetailsLayout != null) {

            TextView cultureName = (TextView)cultureDetailsLayout.findViewById(R.id.culture_name);
            TextView cultureDrawDate =(TextView)cultureDetailsLayout.findViewById(R.id.culture_draw_date);
            TextView cultureOrderType = (TextView)cultureDetailsLayout.findViewById(R.id.culture_source);
            TextView cultureResult = (TextView)cultureDetailsLayout.findViewById(R.id.culture_result);
            TextView organismName = (TextView)cultureDetailsLayout.findViewById(R.id.culture_organism);
            TextView colonyCount =(TextView)cultureDetailsLayout.findViewById(R.id.culture_colony_count);

            TableRow cultureNameRow = (TableRow) cultureDetailsLayout.findViewById(R.id.culture_row);
            TableRow cultureDrawDateRow = (TableRow) cultureDetailsLayout.findViewById(R.id.culture_draw_date_row);
            TableRow cultureSourceRow = (TableRow) cultureDetailsLayout.findViewById(R.id.culture_source_row);
            TableRow cultureResultRow = (TableRow) cultureDetailsLayout.findViewById(R.id.culture_result_row);
            TableRow organismNameRow = (TableRow)cultureDetailsLayout.findViewById(R.id.culture_organism_row);
            TableRow colonyCountRow = (TableRow)cultureDetailsLayout.findViewById(R.id.culture_colony_count_row);

            View cultureNameEndLine = cultureDetailsLayout.findViewById(R.id.culture_name_end_line);
            View cultureDrawDateEndLine = cultureDetailsLayout.findViewById(R.id.culture_draw_date_end_line);
            View cultureSourceEndLine = cultureDetailsLayout.findViewById(R.id.culture_source_end_line);
            View cultureResultEndLine = cultureDetailsLayout.findViewById(R.id.culture_result_end_line);
            View organismNameEndLine = cultureDetailsLayout.findViewById(R.id.culture_organism_end_line);
            View colonyCountEndLine = cultureDetailsLayout.findViewById(R.id.culture_colony_count_end_line);

            // The header is searched within culture_details but the list across the whole window;
            // both are kept in fields for loadAntibioticSensitivities.
            sensitivitiesHeader = (TableRow) cultureDetailsLayout.findViewById(R.id.antibiotic_sensitivities_header);
            sensitivityList = (ListView)findViewById(R.id.antibiotic_sensitivities_list);

            Cultures culturesDetails = (Cultures)cultureDetailsBundle.getSerializable("CULTURE_DETAILS");

            if(culturesDetails != null){

                TextViewUtils.showTextOrHideRow(cultureName, culturesDetails.getCultureName(), cultureNameRow, cultureNameEndLine);

                TextViewUtils.showTextOrHideRow(cultureDrawDate, culturesDetails.getDrawDate(), cultureDrawDateRow, cultureDrawDateEndLine);

                TextViewUtils.showTextOrHideRow(cultureOrderType, culturesDetails.getSource(), cultureSourceRow, cultureSourceEndLine);

                TextViewUtils.showTextOrHideRow(cultureResult, culturesDetails.getStatus(), cultureResultRow, cultureResultEndLine);

                // Organism names pass through capitalizeWords before display; the other values are
                // shown as received.
                TextViewUtils.showTextOrHideRow(organismName, TextViewUtils.capitalizeWords(culturesDetails.getOrganismName()), organismNameRow, organismNameEndLine);

                TextViewUtils.showTextOrHideRow(colonyCount, culturesDetails.getColonyCount(), colonyCountRow, colonyCountEndLine);

                loadAntibioticSensitivities(culturesDetails.getAntibioticSensitivities());
            }

            // The scroll reset is posted so that it runs after the layout pass requested by the
            // list resize above; scrolling directly would act on the old layout.
            final ScrollView  scrollView =  (ScrollView) findViewById(R.id.scroll_view_layout);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });
        }
    }

    /**
     * Load antibiotic sensitivity details
     * @param antibioticSensitivityList sensitivities of the culture, may be null
     */
    private void loadAntibioticSensitivities(final List<Cultures.AntibioticSensitivity> antibioticSensitivityList) {
        // A null or empty list takes the else branch and hides both the header and the list.
        if(antibioticSensitivityList != null && antibioticSensitivityList.size() > 0) {
            // The adapter is final so the click listener below can read sensitivities from it by
            // position.
            final AntibioticSensitivityAdapter adapter = new AntibioticSensitivityAdapter(getApplicationContext(), R.layout.culture_antibiotic_sensitivity_row, antibioticSensitivityList);
            sensitivityList.setAdapter(adapter);
            // The height is fixed only after setAdapter, because fitListViewHeight measures the
            // rows this adapter produces.
            fitListViewHeight(sensitivityList);
            sensitivitiesHeader.setVisibility(View.VISIBLE);
            sensitivityList.setVisibility(View.VISIBLE);

            sensitivityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent antibioticDetailsIntent = new Intent(getApplicationContext(), AntibioticSensitivityDetailsActivity.class);
                    Bundle antibioticDetailsBundle = new Bundle();
                    // The tapped item is serialized under the same keys that
                    // AntibioticSensitivityDetailsActivity reads: "ANTIBIOTIC_SENSITIVITY_DETAILS"
                    // inside "ANTIBIOTIC_DETAILS_BUNDLE".
                    Cultures.AntibioticSensitivity antibioticSensitivity = adapter.getSensitivity(position);
                    antibioticDetailsBundle.putSerializable("ANTIBIOTIC_SENSITIVITY_DETAILS", antibioticSensitivity);
                    antibioticDetailsIntent.putExtra("ANTIBIOTIC_DETAILS_BUNDLE", antibioticDetailsBundle);
                    startActivity(antibioticDetailsIntent);
                }
            });

        } else {
            sensitivitiesHeader.setVisibility(View.GONE);
            sensitivityList.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the list view height to the total height of its rows
     * @param myListView list view to resize
     */
    private static void fitListViewHeight(final ListView myListView){
        int totalHeight = 0;
        final ListAdapter adapter = myListView.getAdapter();
        View view = null;
        // The width is passed in UNSPECIFIED mode, so rows are measured without a width limit;
        // getWidth may still be 0 if the list has not been laid out yet.
        final int targetWidth = View.MeasureSpec.makeMeasureSpec(myListView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // The previous row view is handed back as the convertView, so the adapter may
                // reuse one view for every measurement.
                view = adapter.getView(i,view,myListView);
                if (i == 0) {
                    // Only the first row gets layout params, and later iterations keep them if the
                    // adapter returns the same view.
                    view.setLayoutParams(new ViewGroup.LayoutParams(targetWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                view.measure(targetWidth, View.MeasureSpec.UNSPECIFIED);
               totalHeight += view.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = myListView.getLayoutParams();
            // Dividers sit only between rows, so n rows add n − 1 dividers. For example, three
            // rows of 48 px with a 2 px divider give 144 + 2 × 2 = 148 px. The only caller invokes
            // this with at least one row.
            params.height = totalHeight + (myListView.getDividerHeight() * (adapter.getCount() - 1));
            myListView.setLayoutParams(params);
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
            // Up returns to the previous screen; other menu items are left to the base activity.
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
