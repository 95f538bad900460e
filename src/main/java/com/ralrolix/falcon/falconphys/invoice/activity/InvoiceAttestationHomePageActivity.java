package com.ralrolix.falcon.falconphys.invoice.activity;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.analytics.AnalyticsEvents;
import com.ralrolix.falcon.falconphys.analytics.MixpanelTracker;
import com.ralrolix.falcon.falconphys.invoice.attestation.CancelledInvoiceListFragment;
import com.ralrolix.falcon.falconphys.invoice.attestation.IncompleteInvoiceListFragment;
import com.ralrolix.falcon.falconphys.invoice.attestation.SubmittedInvoiceFragment;
import com.ralrolix.falcon.falconphys.invoice.category.CategoryTracker;
import com.ralrolix.falcon.falconphys.model.KeyValuePairResponseModel;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Hosts the Incomplete, Submitted and Cancelled invoice tabs and keeps the action bar tabs and the
 * ViewPager pointing at the same position.
 */
public class InvoiceAttestationHomePageActivity extends InvoiceBaseActivity
        implements ActionBar.TabListener   {

    private InvoicePagerAdapter pagerAdapter;
    private ActionBar           actionBar;
    private int                 selectedTab;
    private ViewPager           pager;
    private String title;
    private String[] categories;
    /**
     * Maps a category label to its value, in the order received. Tab names are looked up here, so
     * a label must match a tab name exactly. With duplicate labels, the last value wins.
     */
    private final LinkedHashMap<String, String> categoryValues
            = new LinkedHashMap<String, String>();
    /**
     * Set when the pager adapter creates or restores the page, and replaced each time it does so
     * again. Stays null until then, and loadPageData relies on it.
     */
    private Fragment incompleteFragment;
    private Fragment submittedFragment;
    private Fragment cancelledFragment;
    private int lastPosition;
    private int selectedPage = 0;
    /**
     * While true, switching tabs logs no category usage. Back navigation sets it true again.
     */
    private boolean firstLoad = true;
    public final static String TAG = InvoiceAttestationHomePageActivity.class.getSimpleName();
    /**
     * Invoked when a page in pager View is selected
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        /**
         * This method invoked when a new page become selected.
         *
         * @param position Position index of the new selected page.
         */
        @Override
        public void onPageSelected(int position) {
            actionBar.setSelectedNavigationItem(position);
            loadPageData(position);
        }

        /**
         * This method will be invoked when the current page is scrolled.
         *
         * @param position             Position index of the new selected page.
         * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
         * @param positionOffsetPixels Value in pixels indicating the offset from position.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Called when the scroll state changes.
         * state can be one of SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING or SCROLL_STATE_SETTLING
         */
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Getting the title of the page.
        title = getResources().getString(R.string.invoice_and_attestation);
        setTitle(title);
        /** Tab initializing  **/
        selectedTab = 0;
        setContentView(R.layout.fragment_container);

        // This local list hides the categories field. The intent must carry INVOICE_CATEGORIES as
        // an ArrayList of KeyValuePair.
        ArrayList<KeyValuePairResponseModel.KeyValuePair> categories
                = (ArrayList<KeyValuePairResponseModel.KeyValuePair>)getIntent().
                getSerializableExtra("INVOICE_CATEGORIES");

        for (KeyValuePairResponseModel.KeyValuePair category: categories) {
            categoryValues.put(category.getLabel(), category.getValue());
        }

        // Must run before logCategoryUsage, which indexes the categories array.
        initCategories();
        int total = getIntent().getIntExtra("INVOICE_COUNT",0);
        // if there are invoices, log the usage of the Incomplete tab
        if( total > 0) {
            // Position 0 is Incomplete. A missing INVOICE_COUNT extra reads as 0, so nothing is
            // logged.
            logCategoryUsage(0);
        }

        // The home fragment is added only on first creation. On recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null){
            InvoiceAttestationHomePageActivity.HomeScreenFragment home = new InvoiceAttestationHomePageActivity.HomeScreenFragment();
            android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.container, home, title).commit();
        }

        // Created here but attached in setUpTabs from onResume. By then the committed home
        // fragment's layout, which holds the pager, is in place.
        pagerAdapter = new InvoiceAttestationHomePageActivity.CategoryPagerAdapter(getSupportFragmentManager());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getActionBar() != null) {
            getActionBar().show();
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(title);
        }
        // Runs on every resume. It attaches the adapter once, reattaches the listener, and it
        // restores the tab saved in onPause.
        setUpViews();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        selectedPage = 0;
        firstLoad    = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved so that setUpTabs can select the same tab again on resume.
        selectedTab = actionBar.getSelectedNavigationIndex();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.swipe_patient_summary, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;

        switch (item.getItemId()){
            case android.R.id.home:
                // The Up button goes through onBackPressed, so it resets selectedPage and
                // firstLoad as well.
                onBackPressed();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }

        return retValue;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // On selecting the item in the ActionBar TABS the pager is updated with corresponding View
        AppLog.info("Selected ", "tab " + tab.getPosition());

        View progressRelLayout = findViewById(R.id.progress_bar_container);

        if (NetworkUtils.isNetworkAvailable() && progressRelLayout != null){
            TextViewUtils.showView(progressRelLayout);
        }

        // Compared with the previous value before it is overwritten. The reselect from setUpTabs
        // on resume counts as reselected, so it neither logs usage nor resets lastPosition.
        boolean reselected = (selectedTab == tab.getPosition());
        selectedTab = tab.getPosition();
        // on item selected on action bar the pager is updated with selected view
        pager.setCurrentItem(tab.getPosition());

        if (!reselected){
            // Moving to a different tab starts its list back at position 0.
            setLastPosition(0);
            if (!firstLoad) {
                logCategoryUsage(tab.getPosition());
            }
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    /**
     * This method calls to set up initial settings.
     */
    public void setUpViews() {

        setContainer( (RelativeLayout) findViewById(R.id.view_pager_container) );
        if (NetworkUtils.isNetworkAvailable()){
            setProgress( (RelativeLayout) findViewById(R.id.progress_bar_container) );
        }
        setUpTabs();
    }

    /**
     * In this method the action bar is initialized and observer pattern is implemented
     * with pager and action bar.
     */
    private void setUpTabs() {

        // The pager must be assigned before any tab is added. Adding the first tab selects it, and
        // onTabSelected calls pager.setCurrentItem.
        pager = (ViewPager) getContainer().findViewById(R.id.invoice_list_pager);
        if (pager.getAdapter() != pagerAdapter) {
            pager.setAdapter(pagerAdapter);
        }

        pager.setOnPageChangeListener(pageChangeListener);
        actionBar = getActionBar();

        if (actionBar != null && categories != null){
            actionBar.setHomeButtonEnabled(true);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            //Adding the Tabs in action bar
            if (actionBar.getTabCount() == 0) {
                for (String tabName:categories) {
                    actionBar.addTab(actionBar.newTab()
                            .setText(tabName)
                            .setTabListener(this));
                }
            }

            // selectedTab matches the current tab here, so onTabSelected treats this as a
            // reselect.
            actionBar.setSelectedNavigationItem(selectedTab);
        }
    }



    /**
     * Positions follow the order set in initCategories: 0 Incomplete, 1 Submitted, 2 Cancelled.
     * Any other position is ignored.
     */
    private void loadPageData( int position ){
        if (position == 0){
            getIncompleteFragment().checkCategory(this);
        } else if (position == 1){
            getSubmittedFragment().checkSubmittedCategory( this );
        } else if (position == 2){
            getCancelledFragment().checkCancelledCategory( this );
        }
    }

    /**
     * An inner class for HomeScreen Fragment. It's just an empty View fragment.
     * This is fragment is just for initializing the UI container.
     */
    public static class HomeScreenFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.invoice_home_view_pager_screen, container, false);
            return rootView;
        }
    }

    /**
     * In this base class getItem returns null for every position, and getCount returns the number of
     * categories, which is 3.
     */
    public class InvoicePagerAdapter extends FragmentPagerAdapter {
        public InvoicePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return categories.length;
        }
    }

    /**
     * Creates each tab's fragment by tab name and keeps a reference so loadPageData can reach it.
     */
    private class CategoryPagerAdapter extends InvoiceAttestationHomePageActivity.InvoicePagerAdapter {
        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored fragments skip getItem, so the references are kept here as well.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                incompleteFragment = fragment;
            } else if (position == 1) {
                submittedFragment = fragment;
            } else if (position == 2) {
                cancelledFragment = fragment;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Bundle bundle = new Bundle();

            // Positions past the last category return null.
            if (position < categories.length) {
                // The match is case-sensitive. A tab name with no entry in categoryValues puts
                // null into the bundle. The argument keys contain spaces and must match what each
                // fragment reads.
                switch (categories[position]) {
                    case "Incomplete":
                        bundle.putString("INCOMPLETE CATEGORY", categoryValues.get(categories[position]));
                        fragment = new IncompleteInvoiceListFragment();
                        incompleteFragment = fragment;
                        break;
                    case "Submitted":
                        bundle.putString("SUBMITTED CATEGORY",categoryValues.get(categories[position]));
                        fragment = new SubmittedInvoiceFragment();
                        submittedFragment = fragment;
                        break;
                    case "Cancelled":
                        bundle.putString("CANCELLED CATEGORY",categoryValues.get(categories[position]));
                        fragment = new CancelledInvoiceListFragment();
                        cancelledFragment = fragment;
                        break;
                }

                if (fragment != null) {
                    fragment.setArguments(bundle);
                }
            }
            return fragment;
        }
    }

    private void initCategories() {
        // This order fixes the tab order and the positions used by loadPageData and
        // logCategoryUsage.
        categories = new String[3];
        categories[0] = "Incomplete";
        categories[1] = "Submitted";
        categories[2] = "Cancelled";
    }

    /**
     * This method is used to get the incomplete Fragment.
     *
     * @return the incomplete invoice list fragment
     */
    public IncompleteInvoiceListFragment getIncompleteFragment() {
        // Null until the pager has created the Incomplete page.
        return (IncompleteInvoiceListFragment) incompleteFragment;
    }

    /**
     * This method is used to get the submitted Fragment.
     *
     * @return the submitted invoice fragment
     */
    public SubmittedInvoiceFragment getSubmittedFragment() {
        return (SubmittedInvoiceFragment) submittedFragment;
    }

    /**
     * This method is used to get the cancelled Fragment.
     *
     * @return the cancelled invoice list fragment
     */
    private CancelledInvoiceListFragment getCancelledFragment() {
        return (CancelledInvoiceListFragment) cancelledFragment;
    }


    /**
     * This method is used to get the current pager.
     *
     * @return pager the current pager.
     */
    public ViewPager getViewPager() {
        return pager;
    }


    /**
     * This flag is used to check data is loaded first time or not.
     *
     * @return firstLoad whether data is loaded this page first time or not
     */
    public boolean isFirstLoad() {
        return firstLoad;
    }

    /**
     * This method is used to set the firstLoad flag.
     *
     * @param firstLoad firstLoad flag when data is loaded this page first time set the flag
     *                  whether data is loaded this page first time or not
     */
    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    /**
     * This method returns the selected page
     *
     * @return selectedPage current selected position of page in pager
     */
    public int getSelectedPage() {
        return selectedPage;
    }

    /**
     * This method sets the position of selected page
     *
     * @param selectedPage current position of page in pager
     */
    public void setSelectedPage(int selectedPage) {
        this.selectedPage = selectedPage;
    }

    private void logCategoryUsage(int position) {
        if (categoryValues != null  && categories != null) {
            // position must be 0 to 2, or the array index is out of range.
            String category = categories[position];
            CategoryTracker categoryTracker = new CategoryTracker(category);
            MixpanelTracker.getInstance(this).track("Invoice Category Usage",
                    AnalyticsEvents.invoiceActionProperties(categoryTracker));
        }
    }

    /**
     * Reset to 0 whenever a different tab is selected.
     */
    public void setLastPosition(int position) {
        lastPosition = position;
    }

    public int getLastPosition() {
        return lastPosition;
    }
}
