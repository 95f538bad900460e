/*
 * Turns the total order count into a number of 20-order pages and creates an OrderListFragment for
 * each page index on demand. It records the page the ViewPager currently shows, so other code can
 * reach the visible fragment.
 */
package com.ralrolix.falcon.falconphys.orders.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

/**
 * Pager adapter that splits the order list into pages of 20 orders,
 * with one OrderListFragment per page.
 */
public class OrderListPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Updated by setPrimaryItem; null until the ViewPager first reports a primary page.
     */
    public OrderListFragment currentFragment;
    private int pageCount = 0;
    private int orderCount;

    OrderListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        // Integer division plus one page for any remainder: 45 orders give 2 + 1 = 3 pages, 40
        // give 2, and 0 give no pages.
        this.pageCount = (orderCount / 20) + (orderCount % 20 > 0 ? 1 : 0);
        this.orderCount = orderCount;
    }

    @Override
    public Fragment getItem(int index) {
        // Each page gets a new fragment that carries only its index; that fragment loads its own
        // orders.
        return OrderListFragment.newInstance(index);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentFragment = (OrderListFragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
