/*
 * Holds fixed lookup tables and shared objects for order entry and display, all built once in the
 * static initializer when the class is first loaded. Integer codes map to labels through
 * SparseArray, where get returns null for a key that was never put. Full visit-type names map to
 * short labels through an ArrayMap. The class also holds the label rows for dialysis, blood
 * pressure and fluid sections, two date formats and two colour filters.
 */
package com.ralrolix.falcon.falconphys.constants;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.support.v4.util.ArrayMap;
import android.util.SparseArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Container for constants related to order entry
 */
public class OrderConstants {
    /**
     * Created empty; nothing in this class adds to it.
     */
    public static final List<OptionItem> optionList = new ArrayList<OptionItem>();
    public static final SparseArray<String> requestTypeNames = new SparseArray<String>();
    public static final SparseArray<String> orderSourceNames;
    public static final SimpleDateFormat displayDateFormat;
    public static final SimpleDateFormat numericDateFormat;
    public static final String[] dialysisOrderLabels;
    public static final String[] bloodPressureLabels;
    public static final String[] fluidManagementLabels;
    public static final ColorFilter blackColorFilter;
    public static final ColorFilter whiteColorFilter;
    public static final SparseArray<String> orderCategoryNames;
    private static final SparseArray<String> statusNames;
    
 // static mapping of the visit types to their short labels

    public static final ArrayMap<String, String> visitTypeLabels;
    
    static {
        
        visitTypeLabels = new ArrayMap<String,String>();
        visitTypeLabels.put("Dialysis - Comprehensive Visit", "Comp Visit");
        visitTypeLabels.put("Dialysis - Home Hemo Visit", "Home Hemo");
        visitTypeLabels.put("Dialysis - Limited Visit", "Limited Visit");
        visitTypeLabels.put("Dialysis Peritoneal Dialysis Visit", "PD Visit");
        visitTypeLabels.put("Hospital Charge Capture", "HCC");
        visitTypeLabels.put("Office Visit", "Office Visit");
        visitTypeLabels.put("Office Visit – ESA Therapy", "ESA Therapy");
        
       
        
        // Keys 1 to 7 come in the same order as the short codes in RequestTypeCodes.
        requestTypeNames.put(1, "New Prescription");
        requestTypeNames.put(2, "Note For Physician Consideration");
        requestTypeNames.put(3, "Renew Prescription");
        requestTypeNames.put(4, "Discontinue Prescription");
        requestTypeNames.put(5, "Pharmacy Change Request");
        requestTypeNames.put(6, "Pharmacy Refill Request");
        requestTypeNames.put(7, "Formulary Exception Request");

        orderSourceNames = new SparseArray<String>();
        orderSourceNames.put(0, "Unknown");
        orderSourceNames.put(1, "Protocol");
        orderSourceNames.put(2, "Verbal/Phone");
        orderSourceNames.put(3, "Written Order");
        orderSourceNames.put(4, "Note");
        orderSourceNames.put(5, "Clinical Documentation");

        // Both formats use the default locale as it was when the class loaded. The display form
        // shows an abbreviated month name, the day without padding and a four-digit year.
        displayDateFormat = new SimpleDateFormat("MMM d, yyyy");
        numericDateFormat = new SimpleDateFormat("MM/dd/yyyy");

        dialysisOrderLabels = new String[] { "Number Fill", "Volume Fill",
            "Dextrose", "Instructions" };
        
        bloodPressureLabels = new String[] {"Blood Pressure","Pre BP","Lowest BP",
        		"Post BP (sitting)","Post BP (standing)","Dialysate ℃"};
        
        fluidManagementLabels = new String[] {"Fluid Management" ,"Duration","Pre Weight Kg",
        		"Target Kg","Post Weight Kg","IDWG Kg"};

        // LightingColorFilter computes channel * mul / 255 + add. With black, mul and add are 0,
        // so every RGB channel becomes 0 and the alpha is kept.
        blackColorFilter = new LightingColorFilter(Color.BLACK, Color.BLACK);
        // With white, mul and add are 255, so each channel becomes at least 255 after clamping and
        // turns white, while alpha is kept.
        whiteColorFilter = new LightingColorFilter(Color.WHITE, Color.WHITE);

        orderCategoryNames = new SparseArray<String>();
        // Keys 3 and 8 are not present, so those categories read as null.
        orderCategoryNames.put(0, "Laboratory");
        orderCategoryNames.put(1, "Medication");
        orderCategoryNames.put(2, "Home Med");
        orderCategoryNames.put(4, "PRN");
        orderCategoryNames.put(5, "Protocol");
        orderCategoryNames.put(6, "Ancillary");
        orderCategoryNames.put(7, "Non-Billable Service");
        orderCategoryNames.put(9, "Treatment PD");
        orderCategoryNames.put(10, "Treatment Hemo");
        orderCategoryNames.put(11, "Target Weight");
        orderCategoryNames.put(12, "Diet");

        // Held in a private table with no accessor in this class.
        statusNames = new SparseArray<String>();
        statusNames.put(1, "New");
        statusNames.put(2, "Change");
        statusNames.put(5, "Discontinued");
        statusNames.put(3, "Renewal");
    }
    
    /**
     * Option item holding a display name, a value and a description
     */
    public static class OptionItem {
        private String displayName;
        private String value;
        private String description;

        public String getDisplayName() {
            return displayName;
        }

        public String getValue() {
            return value;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * String short-codes for request types
     */
    public interface RequestTypeCodes {
        /**
         * Indices 0 to 6 follow the order of requestTypeNames keys 1 to 7.
         */
        public static final String[] codes = new String[] { "NEW",
            "PHYSICIANNOTE", "RENEW", "DISCONTINUE", "CHANGE", "REFILL",
            "FORMULARYEXCEPTION" };
    }
}
