/*
 * Renders the details of a lab order into the activity's labs layout and, for a CHANGED order,
 * compares it with its previous version. display() calls highlightChanges() first when the status
 * matches. It then fills the test, frequency and lab name rows. Site and culture rows are added
 * only for microbiology labs, the study row goes through showRowIfPresent, and a protocol message
 * is shown when its flag is "True". highlightChanges() maps each changed property name to the new
 * and previous views through OrderDetailsActivity helpers.
 */
package com.ralrolix.falcon.falconphys.orders;

import android.app.Activity;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.OrderDetails;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

public class LabOrderBinder {

    private final OrderDetails orderDetails;
    private final Activity activity;

    public LabOrderBinder(Activity activity, OrderDetails orderDetails) {
        this.activity = activity;
        this.orderDetails = orderDetails;
    }

    /**
     * The body views come from order_labs_body, while the separator row is looked up on the
     * activity as a whole.
     */
    public void display() {
        // highlight the changed properties and display the separators of the
        // two versions of the order in case of 'changed' status
        if ("CHANGED".equalsIgnoreCase(orderDetails.getOrderStatus())) {
            highlightChanges();
        }
        View view = activity.findViewById(R.id.order_labs_body);
        // The message view and its post line are fetched up front but used only in the final
        // conditional step.
        TextView msgProtHcvtext = (TextView) view.findViewById(R.id.order_lab_Msg_Prot_Hcv);
        View msgProtHcvView = view.findViewById(R.id.order_lab_Msg_Prot_Hcv_postline);
        TableRow separatorRow = (TableRow) activity.findViewById(R.id.order_separator_1);
        separatorRow.setVisibility(View.VISIBLE);

        // lab info
        String sourceSystemOfferId = orderDetails.getSourceSystemOfferId();
        // Null parts are turned into empty strings so the combined text never contains "null". For
        // example, a null offer id with med name "ABC" becomes " ABC", keeping the joining space.
        sourceSystemOfferId = null != sourceSystemOfferId ? sourceSystemOfferId : "";
        String medName = orderDetails.getMedName();
        medName = null != medName ? medName : "";
        TextViewUtils.showRowWithText((TableRow) view.findViewById(R.id.order_lab_test_row),
                view.findViewById(R.id.order_lab_test_line),
                (TextView) view.findViewById(R.id.order_lab_test), sourceSystemOfferId + " " + medName);

        // name frequency
        TextViewUtils.showRowWithText((TableRow) view.findViewById(R.id.order_name_frequency_row),
                view.findViewById(R.id.order_name_frequency_line), (TextView) view.findViewById(R.id.order_name_frequency),
                orderDetails.getNameFrequency());

        // lab name
        TextViewUtils.showRowWithText((TableRow) view.findViewById(R.id.order_lab_name_row),
                view.findViewById(R.id.order_lab_name_line), (TextView) view.findViewById(R.id.order_lab_name),
                orderDetails.getLaboratoryName());

        // The null test is redundant with equalsIgnoreCase, which already returns false for null.
        // Only a value equal to "True", in any case, shows the site and culture rows.
        String isMicrobiology = orderDetails.getIsMicrobiology();
        if (null != isMicrobiology && "True".equalsIgnoreCase(isMicrobiology)) {
            // display site and culture if the lab is microbiology
            TextViewUtils.showRowWithText((TableRow) view.findViewById(R.id.order_site_row), view.findViewById(R.id.order_site_line),
                    (TextView) view.findViewById(R.id.order_site), orderDetails.getSite());
            TextViewUtils.showRowWithText((TableRow) view.findViewById(R.id.order_culture_row), view.findViewById(R.id.order_culture_line),
                    (TextView) view.findViewById(R.id.order_culture), orderDetails.getCultureSource());
        }

        //Display std message if applicable
        TextViewUtils.showRowIfPresent((TableRow) view.findViewById(R.id.order_study_row), view.findViewById(R.id.order_study_line),
                (TextView) view.findViewById(R.id.order_study), orderDetails.getStudy());

        //Displaying Msg_Prot_Hcv section of the view only in case is_non_prot_hcv is true
        if("True".equalsIgnoreCase(orderDetails.getIsNonProtHcv())) {
            // Both the message text and its post line are passed, so they are shown together.
            // Nothing here hides them when the flag is not "True".
            TextViewUtils.setTextAndShow(msgProtHcvtext, orderDetails.getMsgNonProtHcv(), msgProtHcvView);
        }
    }/* end of display() */

    /**
     * Same flow as the other order binders, but the lab body views are used. No parent means only
     * the separators are shown.
     */
    private void highlightChanges() {
        View infoNewView = activity.findViewById(R.id.order_info_new);
        View infoPrevView = activity.findViewById(R.id.order_info_prev);

        View bodyNewView = activity.findViewById(R.id.order_labs_body_new);
        View bodyPrevView = activity.findViewById(R.id.order_labs_body_previous);

        View footerNewView = activity.findViewById(R.id.order_footer_new);
        View footerPrevView = activity.findViewById(R.id.order_footer_prev);

        // show the separator rows:
        TableRow separatorNewRow = (TableRow) activity.findViewById(R.id.order_separator_new);
        separatorNewRow.setVisibility(View.VISIBLE);
        TableRow separatorPrevRow = (TableRow) activity.findViewById(R.id.order_separator_prev);
        separatorPrevRow.setVisibility(View.VISIBLE);

        String[] changedPropertiesNames = orderDetails.getChangedProperties();
        OrderDetails parentOrderDetails = orderDetails.getParentOrderDetails();
        // Previous version of this order is found, otherwise this is a new order
        if (parentOrderDetails != null) {
            // Display changes for each property; highlight changed properties for
            // previous version of this order
            for (String propertyName : changedPropertiesNames) {
                // Blank property names are skipped, so they bind neither the body rows nor the
                // date and physician rows.
                if (TextViewUtils.isBlank(propertyName)) {
                    continue;
                }

                // Called for every non-blank changed name, before the body match below.
                OrderDetailsActivity.bindDateRow(propertyName, infoNewView, infoPrevView, orderDetails, parentOrderDetails);

                // A change to MedName redraws the combined test row, so the offer id and the name
                // are always compared as one string, in the same "offerId name" form that
                // display() uses.
                if ("MedName".equalsIgnoreCase(propertyName)) {
                    // both lab name and test code (OfferId) are
                    // changed together
                    OrderDetailsActivity.setDetailRows(bodyNewView, bodyPrevView, R.id.order_lab_test_row,
                            R.id.order_lab_test_line,R.id.order_lab_test,orderDetails.getSourceSystemOfferId()
                                    + " " + orderDetails.getMedName(), parentOrderDetails.getSourceSystemOfferId()
                                    + " " + parentOrderDetails.getMedName());

                } else if ("NameFrequency".equalsIgnoreCase(propertyName)) {
                    OrderDetailsActivity
                            .setDetailRows(bodyNewView, bodyPrevView, R.id.order_name_frequency_row,
                                    R.id.order_name_frequency_line,R.id.order_name_frequency,orderDetails.getNameFrequency(),
                                    parentOrderDetails.getNameFrequency());

                } else if ("LaboratoryName".equalsIgnoreCase(propertyName)) {
                    OrderDetailsActivity
                            .setDetailRows(bodyNewView, bodyPrevView, R.id.order_lab_name_row,
                                    R.id.order_lab_name_line,R.id.order_lab_name, orderDetails.getLaboratoryName(),parentOrderDetails.getLaboratoryName());

                }else if ("Site".equalsIgnoreCase(propertyName)) {
                    OrderDetailsActivity
                            .setDetailRows(bodyNewView, bodyPrevView, R.id.order_site_row,
                                    R.id.order_site_line,R.id.order_site, orderDetails.getSite(),parentOrderDetails.getSite());
                }else if ("CultureSource".equalsIgnoreCase(propertyName)) {
                    OrderDetailsActivity
                            .setDetailRows(bodyNewView, bodyPrevView, R.id.order_culture_row,
                                    R.id.order_culture_line,R.id.order_culture, orderDetails.getCultureSource(),parentOrderDetails.getCultureSource());
                }
                else if ("Study".equalsIgnoreCase(propertyName)) {
                    OrderDetailsActivity
                            .setDetailRows(bodyNewView, bodyPrevView, R.id.order_study_row,
                                    R.id.order_study_line,R.id.order_study, orderDetails.getStudy(),parentOrderDetails.getStudy());
                }
                // Footer binding happens for every non-blank name, including names such as MedName
                // that match no site or culture branch.
                OrderDetailsActivity.bindPhysicianRow(propertyName, footerNewView, footerPrevView, orderDetails, parentOrderDetails);
            }
        }

    }
}
