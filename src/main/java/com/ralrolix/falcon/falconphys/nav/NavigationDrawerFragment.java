/*
 * Builds the drawer's list of screens for the signed-in user and opens the one chosen.
 * onCreateView fills the parallel labels and screens lists through addItems, so one list position
 * indexes both. setUp needs the activity's views and wires an ActionBarDrawerToggle to the
 * DrawerLayout. On a tap, selectItem closes the drawer, tells the host callback and broadcasts the
 * label locally. It then either starts the chosen activity or, for invoices, fetches the
 * categories first. The drawer-state helpers do nothing until setUp has run.
 */
package com.ralrolix.falcon.falconphys.nav;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.eprescribe.activity.EPrescribeActivity;
import com.ralrolix.falcon.falconphys.hcc.activity.HCCLandingActivity;
import com.ralrolix.falcon.falconphys.hcc.activity.RoundingWorkListActivity;
import com.ralrolix.falcon.falconphys.invoice.activity.InvoiceAttestationHomePageActivity;
import com.ralrolix.falcon.falconphys.login.LandingActivity;
import com.ralrolix.falcon.falconphys.login.SettingsActivity;
import com.ralrolix.falcon.falconphys.model.FLCNUser;
import com.ralrolix.falcon.falconphys.model.KeyValuePairResponseModel;
import com.ralrolix.falcon.falconphys.network.BaseEntityRequest;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.orders.OrdersActivity;
import com.ralrolix.falcon.falconphys.patients.activity.PatientActivity;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation drawer of the app's top-level screens, inside the DrawerLayout of
 * activity_flcnbase_navigation.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Told of the item the user picks.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * The position is the drawer row index, the same index addItems gave that row's label and
         * screen.
         */
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * Set only when the host activity implements the interface; otherwise it stays null, and
     * selectItem checks for that.
     */
    private NavigationDrawerCallbacks callbacks;
    private DrawerLayout drawerLayout;
    /**
     * The drawer's own view, found in setUp; closeDrawer and isDrawerOpen use it to name which
     * drawer they act on.
     */
    private View fragmentContainerView;
    private ListView drawerListView;
    private ActionBarDrawerToggle drawerToggle;
    /** The items' labels and the screens they open, by the landing page's rules. */
    private final List<String> labels = new ArrayList<>();
    /**
     * Kept in step with labels by addItem, so index i of both lists describes the same row.
     */
    private final List<Class<?>> screens = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof NavigationDrawerCallbacks)
            callbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a ListView, since it is cast and then returned as the
        // fragment's whole view.
        drawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // Must run before the adapter is made, because the ArrayAdapter wraps the labels list
        // itself and shows exactly what addItems put there.
        addItems();
        drawerListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, labels));
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return drawerListView;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Looks the view up in the activity, so this must be called after the activity has set its
        // content view.
        this.fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, R.drawable.ic_drawer,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Makes the indicator match whether the drawer is open or closed right now.
        drawerToggle.syncState();
    }

    private void selectItem(int position) {
        // Guards against a tap before setUp has run, when no DrawerLayout is known.
        if (drawerLayout != null)
            drawerLayout.closeDrawer(fragmentContainerView);
        if (callbacks != null)
            callbacks.onNavigationDrawerItemSelected(position);
        // Local receivers of this action read the chosen label from the "drawer_item_selected"
        // extra, so the action string must match theirs exactly.
        Intent selected = new Intent("com,ralrolix.falcon.falconphys.action.NAV_DRAWER_ITEM_SELECTED");
        selected.putExtra("drawer_item_selected", labels.get(position));
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(selected);
        // Invoices need data before their screen opens, so they go through openInvoices instead of
        // a direct start.
        if (screens.get(position) == InvoiceAttestationHomePageActivity.class) {
            openInvoices();
        } else if (!screens.get(position).isInstance(getActivity())) {
            Intent intent = new Intent(getActivity(), screens.get(position));
            // If that activity is already in the task, the activities above it are finished and it
            // comes back, instead of a new copy stacking up.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private void addItems() {
        // Which items appear depends on the current user's roles and the app's stored preferences,
        // read once here when the view is built.
        FLCNUser user = FLCNUser.getInstance();
        addItem(getString(R.string.nav_home), LandingActivity.class);
        addItem(getString(R.string.nav_patient_search), PatientActivity.class);
        // Items in this block appear only for a user whose active directory id is not blank.
        if (!TextViewUtils.isBlank(user.getActiveDirectoryId())) {
            // The medication item's label comes from the app preferences. If no label is stored,
            // or it is empty, the item is left out.
            String medCheckLabel = FLCNApplication.getInstance().getPrefs().getString("C_MEDCHECK_UI_LABEL", null);
            if (!TextUtils.isEmpty(medCheckLabel)) {
                addItem(medCheckLabel, EPrescribeActivity.class);
            }
            if (user.isUserPhysician()) {
                addItem(getString(R.string.orders), OrdersActivity.class);
            }
        }
        // Rows keep the order in which they were added. For example, a physician with a directory
        // id, a stored label, the MD role and HCC access gets eight rows, indices 0 to 7, with
        // Settings last.
        if (user.isMDRole()) {
            addItem(getString(R.string.invoice_and_attestation), InvoiceAttestationHomePageActivity.class);
        }
        if (user.hasAccessToHCC()) {
            addItem(getString(R.string.nav_hcc), HCCLandingActivity.class);
            addItem(getString(R.string.nav_rounding), RoundingWorkListActivity.class);
        }
        // Settings is added for every user and is always the last row.
        addItem(getString(R.string.action_settings), SettingsActivity.class);
    }

    private void addItem(String label, Class<?> screen) {
        labels.add(label);
        screens.add(screen);
    }

    /**
     * The invoice screen needs the invoice categories, so they are fetched first.
     */
    private void openInvoices() {
        // Fetches the invoice categories with a GET and no body; the invoice screen starts only
        // after they arrive.
        JsonEntityRequest request = new JsonEntityRequest(Request.Method.GET, FLCNApplication.getInstance().getServerConfig().invoiceCategoriesUrl(), null,
                new Response.ErrorListener() {
                    // On failure this listener does nothing, so no screen opens.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, new Response.Listener<KeyValuePairResponseModel>() {
                    @Override
                    public void onResponse(KeyValuePairResponseModel response) {
                        // The reply may arrive after the fragment has been detached. isAdded
                        // guards the use of getActivity, and a null reply or null pairs open
                        // nothing.
                        if (isAdded() && response != null && response.getKeyValuePairs() != null) {
                            Intent intent = new Intent(getActivity(), InvoiceAttestationHomePageActivity.class);
                            // The categories travel as an Intent extra under the key
                            // "INVOICE_CATEGORIES", which the invoice screen must read by the same
                            // key.
                            intent.putExtra("INVOICE_CATEGORIES", response.getKeyValuePairs());
                            startActivity(intent);
                        }
                    }
                }, "NavigationDrawer");
        // The reply is mapped into KeyValuePairResponseModel through the custom deserializer
        // registered below, not through Gson's default field mapping.
        request.setMapperClass(KeyValuePairResponseModel.class);
        request.setMapperConfigurer(new BaseEntityRequest.MapperConfigurer() {
            @Override
            public void configure(GsonBuilder builder) {
                builder.registerTypeAdapter(KeyValuePairResponseModel.class, new KeyValuePairResponseModel.KeyValuePairDeserializer());
            }
        });
        RequestHelper.executeIfConnected(getActivity(), request);
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp, when no layout is known.
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    /**
     * Shows or hides the drawer icon in the action bar; the call is ignored before setUp.
     */
    public void setDrawerIndicatorEnabled(boolean enabled) {
        if (drawerToggle != null)
            drawerToggle.setDrawerIndicatorEnabled(enabled);
    }

    public void setDrawerEnabled(boolean enabled) {
        // Locking the start-edge drawer closed stops swipes from opening it, and unlocking allows
        // them again. It has no effect before setUp.
        if (drawerLayout != null)
            drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED
                    : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
    }
}
