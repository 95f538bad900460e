/*
 * Hosts a patient's tabbed summary screen. onCreate reads the selected tab index and the tab
 * labels from the intent extras, runs the initContent hook, and on a fresh start adds a fragment
 * that inflates the summary layout. Each onResume binds the container and progress views, writes
 * the patient fields into the header, attaches pagerAdapter to the ViewPager and adds one action
 * bar tab per label. Tabs and pages follow each other both ways: choosing a tab moves the pager,
 * and swiping the pager selects the tab. setupPager only reads the patient fields, tabOptions and
 * pagerAdapter, so they must be set, for example in an initContent override, before onResume.
 */
package com.ralrolix.falcon.falconphys.patients.activity;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.base.FLCNBaseActivity;
import com.ralrolix.falcon.falconphys.nav.NavigationDrawerFragment;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;

import java.util.ArrayList;

/**
 * Base activity for a patient's screens. It holds the patient header and the horizontally scrolling tabs.
 */
public class PatientSummaryBaseActivity extends FLCNBaseActivity implements ActionBar.TabListener, ViewPager.OnPageChangeListener,
        NavigationDrawerFragment.NavigationDrawerCallbacks {

    // to know which patient data is holding right now
    protected String patientId;
    /**
     * Header texts; this class never assigns them, so they stay null unless set before setupPager
     * copies them into the header views.
     */
    protected String patientName;
    protected String ageGender;
    protected String birthday;

    protected TextView clinicName;

    private String title;
    /**
     * Tab labels from the "options" extra; their count is also the page count that
     * SummaryPagerAdapter reports, and when it is null setupPager adds no tabs.
     */
    protected ArrayList<String> tabOptions;
    /**
     * Tab to show. It starts from the "tab_selected" extra, which is 0 when there are no extras or
     * the key is absent. onPause saves it from the action bar and setupPager reapplies it on the
     * next resume.
     */
    protected int selectedTab;

    // global fields
    FLCNApplication app;
    private ActionBar actionBar;
    TextView clinicalStudy;
    // ui fields
    protected ViewPager pager;
    /**
     * Not created in this class; setupPager hands whatever value this field holds to the
     * ViewPager.
     */
    protected SummaryPagerAdapter pagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = FLCNApplication.getInstance();
        title = this.getResources().getString(R.string.title_activity_swipe_patient_summary);
        setTitle(title);

        Bundle extras = getIntent().getExtras();
        if(extras!= null) {
            selectedTab = extras.getInt("tab_selected");
            tabOptions = extras.getStringArrayList("options");
        } else {
            selectedTab = 0;
        }

        // Runs after the extras are read, so an override can already use tabOptions and
        // selectedTab.
        initContent();

        // On recreation the fragment manager restores the fragment itself, so adding it only on a
        // fresh start avoids a second copy under the same tag.
        if (savedInstanceState == null) {
            PatientSummaryFragment patientSummaryFragment = new PatientSummaryFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, patientSummaryFragment, title).commit();
        }
    }

    /**
     * Empty hook for subclasses, called once from onCreate after the extras are read.
     */
    protected void initContent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getActionBar() != null) {
            getActionBar().show();
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(title);
        }
        // Runs on every resume, so the header and pager are rebound each time the screen returns.
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving the current index lets setupPager on the next onResume restore the same tab.
        selectedTab = actionBar.getSelectedNavigationIndex();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.swipe_patient_summary, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //auto back navigation
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // When the given tab is selected, switch to the corresponding page in
        // the ViewPager.
        pager.setCurrentItem(tab.getPosition());
        AppLog.info("Selected ", "tab" + tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    private void initViews() {
        // Registers the container before setupPager runs, because setupPager finds the pager
        // through getContainer.
        setContainer((RelativeLayout) findViewById(R.id.view_pager_container));
        setProgress((RelativeLayout) findViewById(R.id.progress_bar_container));
        setupPager();
    }

    protected void setupPager(){
        View patientInfoHeader = findViewById(R.id.patient_info_header);
        TextView pId = (TextView) patientInfoHeader.findViewById(R.id.pId);
        TextView pName = (TextView) patientInfoHeader.findViewById(R.id.patientName);
        TextView pAgeGen = (TextView) patientInfoHeader.findViewById(R.id.pAgeGen);
        TextView pBirdthday = (TextView) patientInfoHeader.findViewById(R.id.pBirthday);
        clinicName = (TextView) patientInfoHeader.findViewById(R.id.pClinicName);
        clinicalStudy = (TextView) patientInfoHeader.findViewById(R.id.clinicalStudy);


        pId.setText(patientId);
        pName.setText(patientName);
        pAgeGen.setText(ageGender);
        pBirdthday.setText(birthday);

        TextView clinicalStudyBox = (TextView) findViewById(R.id.clinicalStudy);
        // Only a "True" value, in any letter case, shows the box; a missing extra is null, and
        // equalsIgnoreCase returns false for it. Nothing here hides the box, so otherwise it keeps
        // the visibility set by the layout.
        boolean isPatientInClinicalStudy = "True".equalsIgnoreCase(getIntent().getStringExtra("Clinical Study"));
        if(isPatientInClinicalStudy){
            clinicalStudyBox.setVisibility(View.VISIBLE);
        }

        pager = (ViewPager) getContainer().findViewById(R.id.patient_summary_pager);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        actionBar = getActionBar();
        // Specify that tabs should be displayed in the action bar.
        if (actionBar != null && tabOptions != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            // Add one tab per option, with this activity as the tab listener.
            if (actionBar.getTabCount() == 0) {

                for(String tabName : tabOptions) {
                    ActionBar.Tab tab = actionBar.newTab()
                            .setText(tabName)
                            .setTabListener(this);
                    actionBar.addTab(tab);

                }
            }

            // Selecting the tab fires onTabSelected, which moves the pager to the same page.
            actionBar.setSelectedNavigationItem(selectedTab);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //do nothing
    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors a swipe onto the action bar; the onTabSelected call that follows sets the pager
        // to the page it already shows.
        actionBar.setSelectedNavigationItem(position);
        // Subclass hook, run after the tab is synced and before the connectivity check.
        onPageSelectedHook();
        // Every page change checks connectivity and shows the no-network dialog when the device is
        // offline.
        if(!NetworkUtils.isOnline())
            NetworkUtils.showNoNetworkDialog(getApplicationContext(), getFragmentManager());
    }

    protected void onPageSelectedHook() {
        //do nothing
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //do nothing
    }

    /**
     * Added in onCreate under the screen title as its tag; it only inflates the summary layout and
     * keeps no state.
     */
    public static class PatientSummaryFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.falcon_app_swipe_patient_summary_activity, container, false);
            return rootView;
        }
    }

    /**
     * Reports one page per tab label, so pages and tabs match one to one; getItem supplies no
     * fragment at this level.
     */
    protected class SummaryPagerAdapter extends FragmentPagerAdapter {
        public SummaryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return tabOptions.size();
        }
    }
}
