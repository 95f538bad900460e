/*
 * Hosts the paged order lists and drives their pagination controls in the action bar. A
 * CustomViewPager shows pages from an OrderListPagerAdapter built on the child fragment manager;
 * the adapter's currentFragment is treated as the page on screen, and selection mode is stored on
 * that page rather than here. The previous, next and select controls and the range text come from
 * action views in a menu that must already contain the matching item ids, so they exist only after
 * onCreateOptionsMenu. Page changes, data changes and selection toggles all funnel into showPage,
 * updatePageRange and updateNavigation to keep those controls in step.
 */
package com.ralrolix.falcon.falconphys.orders.pager;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.analytics.AnalyticsEvents;
import com.ralrolix.falcon.falconphys.analytics.MixpanelTracker;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.orders.OrderListAdapter;
import com.ralrolix.falcon.falconphys.util.CustomViewPager;

import java.util.Formatter;
import java.util.Locale;

/**
 * Wrapper for the view pager
 */
public class OrdersPagerFragment extends Fragment {

    private CustomViewPager viewPager;
    /**
     * Set in onActivityCreated; nearly every method reads currentFragment or getCount from it.
     */
    public OrderListPagerAdapter pagerAdapter;
    /**
     * These are null until onCreateOptionsMenu runs; showPage tolerates that, while
     * updatePageRange and updateNavigation expect them to be set.
     */
    private ImageButton previousButton, nextButton;
    private Button selectButton;
    private TextView pageRangeText;
    private FLCNApplication app;
    private final String logTag = OrdersPagerFragment.class.getSimpleName();
    /**
     * Page last handled by onPageSelected, kept so its list can be reset when another page is
     * selected.
     */
    private OrderListFragment selectedPage = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this the options-menu callbacks below are never invoked, and the navigation
        // buttons never get wired.
        setHasOptionsMenu(true);

        app = FLCNApplication.getInstance();
         // Pull up the layout
        View fragmentView = inflater.inflate(R.layout.falcon_app_orders_activity, container, false);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Child fragment manager, so the adapter's page fragments belong to this fragment rather
        // than to the activity.
        FragmentManager fm = getChildFragmentManager();

        if ( getView() != null ) {
            viewPager = (CustomViewPager) getView().findViewById(R.id.orders_pager);
            pagerAdapter = (OrderListPagerAdapter) viewPager.getAdapter();
            // An adapter and the page change listener are installed only when the pager has none,
            // so the listener is attached once per new adapter.
            if ( pagerAdapter == null ) {
                pagerAdapter = new OrderListPagerAdapter(fm);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setOnPageChangeListener(pageChangeListener);
            }

        }

        if ( savedInstanceState != null ) {
            // getInt returns 0 when onSaveInstanceState stored nothing, which happens when no
            // current page existed, so restoration falls back to the first page.
            int savedPageIndex = savedInstanceState.getInt("pageIndex");
            int lastPageIndex = ( pagerAdapter.getCount() - 1 );
            showPage(savedPageIndex, lastPageIndex);
            // Selection mode is restored only when a page exists to hold it; otherwise the saved
            // flag defaults to false.
            if(null != pagerAdapter.currentFragment) {
                this.setSelectionMode( savedInstanceState.getBoolean("isListSelectionModeEnabled") );
            }
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Pagination in the action bar
        MenuItem paginationItem = menu.findItem(R.id.orders_pagination_actionbar_item);

        // find the previous page button, and set up a listener
        View actionView = paginationItem.getActionView();
        // Each control is looked up only if the item has an action view; a missing view leaves the
        // fields null.
        if ( actionView != null ) {
            previousButton = (ImageButton)actionView.findViewById(R.id.page_previous_btn);
            if ( previousButton != null ) {
                previousButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
                    int pageIndex = viewPager.getCurrentItem();
                    // There is no move back from the first page; showPage then refreshes both
                    // buttons' enabled state for the new index.
                    if ( pageIndex > 0 ) {
                        showPage(pageIndex - 1, pagerAdapter.getCount() - 1 );
                    }
                }});
            }
            nextButton = (ImageButton)actionView.findViewById(R.id.page_next_btn);
            if ( nextButton != null ) {
                nextButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
                    int pageIndex = viewPager.getCurrentItem();
                    // Moves one page forward; showPage disables the next button once the last
                    // index, count minus one, is reached.
                    if ( pageIndex < pagerAdapter.getCount() ) {
                        showPage(pageIndex + 1, pagerAdapter.getCount() - 1 );
                    }
                }});
            }
            pageRangeText = (TextView)actionView.findViewById(R.id.page_current_range_tv);
        }

        // selection mode
        MenuItem selectMenuItem = menu.findItem(R.id.orders_selection_mode_actionbar_item);
        View selectActionView = selectMenuItem.getActionView();

        if ( selectActionView != null ) {
            selectButton = (Button)selectActionView.findViewById(R.id.orders_action_select_btn);
            if ( selectButton != null ) {
                selectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelectionMode(!isSelectionModeEnabled());

                    }});
            }
        }
        // setup button text on initialization
        String btnText = isSelectionModeEnabled() ? getString(R.string.orders_action_selection_done) : getString(R.string.orders_action_selection_select);
        // The label reflects the current page's selection state when the menu is built.
        selectButton.setText(btnText);
    }

    /**
     * Track pager visits and report them to the analytics tracker
     */
    private void trackNextPageVisit() {
        int orderPageIndex = viewPager.getCurrentItem();
        // Stores the current index plus one, so reaching index 2 records 3; commit writes
        // synchronously before the analytics event is sent.
        app.getPrefs().edit().putInt("Order Pages Visited", orderPageIndex + 1).commit();

        MixpanelTracker.getInstance(getActivity()).track("Load next order page", AnalyticsEvents.nextOrderPageProperties());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch ( item.getItemId() ) {
            case R.id.orders_selection_mode_actionbar_item:

                // Toggle the selection mode, and display the 'Done' text if necessary
                setSelectionMode(isSelectionModeEnabled() == false);
                // The title is read back after the toggle; with no current page
                // isSelectionModeEnabled stays false, so the title remains the select text.
                String itemTitle = (isSelectionModeEnabled() == false) ?
                        getString(R.string.orders_action_selection_select) : getString(R.string.orders_action_selection_done);
                item.setTitle(itemTitle);
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if ( viewPager != null ) {
            // initialize the page range data
            int currentPageIndex = viewPager.getCurrentItem();
            updatePageRange(currentPageIndex);

            // keep the page range in sync with the list contents
            if ( pagerAdapter != null ) {
                // Each time the menu is prepared another observer is registered on the adapter.
                // Each one refreshes the range text and reapplies navigation, keeping navigation
                // locked while selection mode is on.
                pagerAdapter.registerDataSetObserver( new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        super.onChanged();
                        int currentPageIndex = viewPager.getCurrentItem();
                        updatePageRange(currentPageIndex);
                        updateNavigation(viewPager.getCurrentItem(), (pagerAdapter.getCount() - 1), !isSelectionModeEnabled() );
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();  // Always call the superclass method first

        int currentIndex = viewPager.getCurrentItem();

        // Every resume with a current page turns selection mode off, which restores the select
        // label and unlocks navigation.
        if ( pagerAdapter != null && pagerAdapter.currentFragment != null ) {
            setSelectionMode(false);
        }
    }

    @Override
    public void onSaveInstanceState (Bundle bundle) {
        super.onSaveInstanceState(bundle);

        //Save the page position
        OrderListFragment currentPage = pagerAdapter.currentFragment;
        // Nothing is saved when no page exists yet, and onActivityCreated then restores page 0
        // without selection mode.
        if (currentPage != null) {
            bundle.putBoolean("isListSelectionModeEnabled", currentPage.isSelectionModeEnabled());
            bundle.putInt("pageIndex", viewPager.getCurrentItem());
        }
    }

    /**
     * Listen to the changes on the underlying OrderListPagerAdapter and act
     */
    private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // The adapter's currentFragment is taken as the newly selected page; only a different
            // previously selected page gets its list reset.
            OrderListFragment currentPage = ((OrderListPagerAdapter)viewPager.getAdapter()).currentFragment;

            if ( selectedPage != null && selectedPage.equals(currentPage) == false ) {
                selectedPage.resetOrderList();
            }
            currentPage.reloadOrders(false);

            // The stored value is overwritten with each selected position below, so this compares
            // against the previously selected page. Moving 0→1 is tracked, 1→0 is not, and 0→1
            // again is tracked again.
            int furthestPageVisited = FLCNApplication.getInstance().getPrefs().getInt(getString(R.string.previous_order_page_index), 0);
            if (position > furthestPageVisited) {
                trackNextPageVisit();
            }

            FLCNApplication.getInstance().getPrefsEditor().putInt(getString(R.string.previous_order_page_index), position).commit();
            updatePageRange(position);
            selectedPage = currentPage;
        }
    };

    /**
     * Check if currentPage is in selection mode
     */
    private boolean isSelectionModeEnabled() {
        // False whenever the adapter or its current page is missing.
        boolean isSelectionModeEnabled = false;
        if ( pagerAdapter != null ) {
            OrderListFragment currentPage = pagerAdapter.currentFragment;
            if ( currentPage != null ) {
                isSelectionModeEnabled = currentPage.isSelectionModeEnabled();
            }
        }
        return isSelectionModeEnabled;
    }

    // Sets the Selection Mode for the list view
    // @param enabled True if the view should enter Selection Mode, false otherwise
    //
    public void setSelectionMode(boolean enabled) {
        OrderListFragment currentPage = pagerAdapter.currentFragment;
        if ( currentPage != null ) {
            currentPage.setSelectionMode(enabled);
        }

        // Turning selection off always resets the label. Turning it on shows the done text and
        // clears old selections only when the page has a list view, so a new selection starts
        // empty.
        if ( enabled == false ) {
            String selectBtnText = getString(R.string.orders_action_selection_select);
            selectButton.setText(selectBtnText);
        }
        else if ( currentPage != null && currentPage.orderListView != null ) {
            String selectBtnText = getString(R.string.orders_action_selection_done);
            selectButton.setText(selectBtnText);

            // Make sure any previous selections are put away
            OrderListAdapter listViewAdapter = (OrderListAdapter)currentPage.orderListView.getAdapter();
            if ( listViewAdapter != null )
                listViewAdapter.clearSelections();
        }

        // Navigation is the inverse of selection mode: while selecting, both buttons and swiping
        // are disabled so the page cannot change mid-selection.
        updateNavigation(viewPager.getCurrentItem(), (pagerAdapter.getCount() - 1), !enabled );
    }

    public void showPage(int position, int lastPageIndex) {
        // Null checks let this run before the pager or menu controls exist, as during state
        // restore.
        if ( viewPager != null ) {
            viewPager.setCurrentItem(position);
        }

        if ( previousButton != null ) {
            previousButton.setEnabled( position != 0 );
        }

        if ( nextButton != null ) {
            nextButton.setEnabled( position != lastPageIndex );
        }
    }

    // Updates the listview pagination (aka "a of b" or page x of y" text) in the action bar
    private void updatePageRange(int currentPageIndex) {
        // update the pager info
        int range = 20;
        // The page size of 20 must match pageCount in getPageItemCount. For example, 45 orders on
        // index 2 give startIndex 40, 5 items and rangeEnd 45, formatted as 41, 45 and 45.
        int startIndex = currentPageIndex * range;
        int totalCount = pagerAdapter.getOrderCount();
        String pageRange;

        if ( totalCount > 0 ) {
            int pageItemCount = getPageItemCount(currentPageIndex, totalCount);
            int rangeEnd = startIndex + pageItemCount;

            Formatter f = new Formatter(Locale.getDefault());
            pageRange = f.format(getResources().getString(R.string.string_formatter_page_current_range), startIndex + 1, rangeEnd, totalCount).toString();
        } else {
            // Placeholder while the adapter reports no orders.
            pageRange = "   ...   ";
        }
        pageRangeText.setText(pageRange);

        // Enables the buttons by position alone, without the selection-mode lock that
        // updateNavigation applies.
        previousButton.setEnabled(currentPageIndex != 0);
        nextButton.setEnabled(currentPageIndex != (pagerAdapter.getCount() - 1));
    }

    /**
     * pageCount is the last page index, since every caller passes getCount() minus one; enabled
     * false disables both buttons and swiping regardless of position.
     */
    private void updateNavigation(int pageIndex, int pageCount, boolean enabled) {
        previousButton.setEnabled( pageIndex != 0 && enabled );
        nextButton.setEnabled( pageIndex != pageCount && enabled );
        viewPager.setSwipeNavigationEnabled(enabled);
    }

    // Given by itemCount items, with pageSize items per page this method returns
    // the number of items that occur on pageIndex. Normally this would just be pageSize,
    // but the last page may have fewer. It could be some random number in between.
    private int getPageItemCount(int pageIndex, int itemCount) {
        // Reuses itemCount as the number of pages. For example, 45 items give remainder 5 and 3
        // pages, so index 2 returns 5 and indexes 0 and 1 return 20; 40 items give remainder 0, so
        // every page returns 20.
        int pageCount = 20;
        int remainingItems = itemCount % pageCount;
        itemCount = itemCount / pageCount;
        if ( remainingItems > 0 ) {
            ++itemCount;
        }

        if ( pageIndex == ( itemCount - 1) ) {
            if ( remainingItems > 0 ) {
                pageCount = remainingItems;
            }
        }
        return pageCount;
    }
}
