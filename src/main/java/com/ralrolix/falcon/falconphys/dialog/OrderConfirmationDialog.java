/*
 * Collects confirmation, and a password when needed, for signing a list of orders, posts them to
 * the server's order-sign address and tells a listener once the server accepts. Callers must
 * create it through newInstance, since the orders and listener exist only as fields. The submit
 * click stores the password it sends in a field, so that the success callback can cache it for a
 * user not yet authorized. The response and error callbacks then update passwordField, and
 * setProgressVisible swaps the form for a spinner while the request is pending.
 */
package com.ralrolix.falcon.falconphys.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.model.Order;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.views.EditTextWithClearButton;

import java.util.List;

public class OrderConfirmationDialog extends DialogFragment {

    private final String logTag = OrderConfirmationDialog.class.getSimpleName();

    private EditTextWithClearButton passwordField;
    private List<Order> orders;
    private OrderConfirmedListener listener;
    private String password;
    private View contentView;

    public static OrderConfirmationDialog newInstance(List<Order> orders,
                                                      OrderConfirmedListener listener) {
        OrderConfirmationDialog dialog = new OrderConfirmationDialog();
        dialog.orders = orders;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only newInstance hands in the orders and the listener. A copy the system recreates, as on
        // rotation, has neither, so it closes and the orders are signed again from their screen.
        if (orders == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        contentView = View.inflate(getActivity(), R.layout.orders_order_confirmation_alert_dialog,
                null);

        passwordField = (EditTextWithClearButton) contentView.findViewById(R.id.order_dialog_password_edit_text);
        final Button submitButton = (Button) contentView.findViewById(R.id.submitBtn);
        final Button cancelButton = (Button) contentView.findViewById(R.id.cancelBtn);
        TextView confirmationMsg = (TextView)contentView.findViewById(R.id.order_dialog_message);

        String positiveString;
        // Only a user not yet authorized types a password, shown on filled blue and red buttons.
        // An authorized user gets the field hidden and only tinted button text, since the cached
        // password is sent.
        if (!FLCNApplication.getInstance().getCurrentUser().isSignAuthorized()) {
            builder.setTitle(getString(R.string.order_sign_dialog_title));
            confirmationMsg.setText(getString(R.string.order_sign_confirmation_msg));
            positiveString = getString(R.string.order_sign_positive_button_string);
            submitButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blue));
            submitButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            cancelButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red));
            cancelButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

        } else {
            builder.setTitle(getString(R.string.order_sign_dialog_auth_title));
            confirmationMsg.setText(getString(R.string.order_sign_dialog_auth_msg));
            positiveString = getString(R.string.order_sign_positive_button_auth_string);
            submitButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
            cancelButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
            passwordField.setVisibility(View.GONE);
        }

        submitButton.setText(positiveString);
        builder.setView(contentView);


        final AlertDialog dialog = builder.create();
        dialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The buttons come from the inflated layout rather than the builder, so a click does not
        // close the dialog by itself. It stays open until the request succeeds, the user cancels,
        // or a failure is shown.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A visible field means either an unauthorized user or an earlier failure. For
                // example, when an authorized user's cached password is rejected, onResponse
                // reveals the field, and the next submit sends the typed value instead of the
                // cached one.
                if (!FLCNApplication.getInstance().getCurrentUser().isSignAuthorized()
                        || passwordField.getVisibility() == View.VISIBLE) {
                  password = passwordField.getText().toString();
                } else {
                    password = FLCNApplication.getInstance().getCurrentUser().getPassword();
                }

                OrderSearchParams params = new OrderSearchParams(getString(R.string.order_sign_entity_type), password, orders);
                // method 1 = POST
                JsonEntityRequest req = new JsonEntityRequest(Request.Method.POST, FLCNApplication.getInstance().getServerConfig().orderSignUrl(),
                        RequestJsonBuilder.getInstance().buildOrderSubmitRequest(params), errorListener, responseListener, logTag);
                // The spinner appears only when the helper reports that the request was run.
                // Otherwise the form stays as it was, and no callback is expected.
                if (RequestHelper.executeIfConnected(getActivity(), req, false)) {
                    setProgressVisible(true);
                }
            }
        });

        return dialog;
    }

    /**
     * With no live activity it falls back to dismissAllowingStateLoss, but only while a fragment
     * manager is still attached. If neither holds, the call does nothing. onCreate also calls this
     * on a recreated copy.
     */
    @Override
    public void dismiss() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            super.dismiss();
        } else if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    private final Response.Listener<ApiResponse> responseListener =
            new Response.Listener<ApiResponse>() {
                @Override
                public void onResponse(ApiResponse apiResponse) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        // activity is dead
                        return;
                    }

                    if (apiResponse.getError() == null) {

                        // After a first successful sign, the typed password is cached and the user
                        // is marked authorized. Later dialogs then hide the field and reuse that
                        // password.
                        if(!FLCNApplication.getInstance().getCurrentUser().isSignAuthorized()) {
                            FLCNApplication.getInstance().getCurrentUser().setPassword(password);
                            FLCNApplication.getInstance().getCurrentUser().setIsSignAuthorized(true);
                        }

                        // The listener is null on a recreated copy, so only an instance from
                        // newInstance reports back. It receives the same list reference that was
                        // handed in.
                        if (listener != null) {
                            listener.onOrdersConfirmed(orders);
                        }
                        setProgressVisible(false);
                        dismiss();
                    } else {
                        AppLog.debug(logTag, apiResponse.getError().getMessage());
                        setProgressVisible(false);
                        passwordField.setVisibility(View.VISIBLE);
                        passwordField.setError(apiResponse.getError().getMessage());
                    }

                }
            };

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (getActivity() == null || getActivity().isFinishing()) {
                // host activity is dead
                return;
            }

            setProgressVisible(false);
            passwordField.setVisibility(View.VISIBLE);
            // A transport failure may carry no message, and then a generic string is shown
            // instead. As with a server error, the field becomes visible so the next submit uses
            // the typed password.
            if (volleyError.getMessage() != null) {
                passwordField.setError(volleyError.getMessage());
            } else {
                passwordField.setError(getString(R.string.error_could_not_complete));
            }
        }
    };

    /**
     * Before onCreateDialog has inflated the layout, contentView is null and this does nothing.
     * Otherwise exactly one of the form and the spinner is visible.
     */
    private void setProgressVisible(boolean visible) {
        if (contentView != null) {
            contentView.findViewById(R.id.order_dialog_content_layout)
                    .setVisibility(visible ? View.GONE : View.VISIBLE);
            contentView.findViewById(R.id.progress_bar_container)
                    .setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called on the main thread from the response callback, once per successful sign, after the
     * cached password has been updated.
     */
    public interface OrderConfirmedListener {
        public void onOrdersConfirmed(List<Order> orders);
    }
}
