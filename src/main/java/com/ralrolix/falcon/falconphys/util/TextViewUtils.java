/*
 * Static helpers that fill Android views from strings that may be missing and decide whether those
 * views are visible, plus small routines for formatting, parsing and encoding. Most view helpers
 * pass their input through isBlank, which treats null, empty and the literal text "null" the same
 * way. Depending on the variant, blank input then hides the view, leaves it untouched, or shows it
 * with an empty or placeholder text. The formatted variants pass value and tag to OrderFormatter
 * and render the result as HTML. The only static field is TAG, so the methods can be called in any
 * order.
 */
package com.ralrolix.falcon.falconphys.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.orders.OrderFormatter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewUtils {
    /**
     * Log tag passed to AppLog when a parse, a number conversion or a stream close fails.
     */
    private final static String TAG = TextViewUtils.class.getSimpleName();

    /**
     * Blank input hides the view with GONE, so it takes no layout space. Otherwise the string is
     * parsed as HTML, so markup renders as styling rather than as literal text.
     */
    public static void setHtmlOrHide(TextView textView, String html) {
        if (isBlank(html)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(Html.fromHtml(html));
        }
    }

    /**
     * Only null is rejected here, not blank input, so an empty string or the text "null" is still
     * shown. On null neither view is touched and both keep their previous visibility.
     */
    public static void setTextAndShow(TextView textView, String text, View show) {
        if (text == null) {
            return;
        }
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        show.setVisibility(View.VISIBLE);
    }

    /**
     * On blank input nothing changes: a row hidden in the layout stays hidden, and a row shown
     * earlier keeps its old text.
     */
    public static void showRowIfPresent(TableRow tableRow, View imageView, TextView textView, String value) {
        if (!isBlank(value)) {
            tableRow.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            textView.setText(value);
        }
    }

    /**
     * Unlike showRowIfPresent, the row and icon are always shown. Blank input is cleared to an
     * empty string so that stale text is replaced.
     */
    public static void showRowWithText(TableRow tableRow, View imageView, TextView textView, String value) {
        if (isBlank(value)) {
            value = "";
        }
        tableRow.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        textView.setText(value);
    }

    /**
     * Always shows the row and icon. The value and tag go through
     * OrderFormatter.formatValueWithUnit and the result is rendered as HTML.
     */
    public static void showRowWithFormattedText(TableRow tableRow, View imageView, TextView textView,
                                                String value, String tag) {
        if (isBlank(value)) {
            value = "";
        }
        // The tag is only shown together with a value
        if (TextUtils.isEmpty(value) || isBlank(tag)) {
            tag = "";
        }
        tableRow.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        textView.setText(Html.fromHtml(OrderFormatter.formatValueWithUnit(value, tag)));
    }

    /**
     * Shows both rows only for a non-blank value; otherwise the rows and the text stay as they
     * were.
     */
    public static void showTextRowIfPresent(TableRow tableRow, TextView textView, String value, TableRow row) {
        if (!isBlank(value)) {
            tableRow.setVisibility(View.VISIBLE);
            row.setVisibility(View.VISIBLE);
            textView.setText(value);
        }
    }

    public static void showTextRowWithText(TableRow tableRow, TextView textView, String value, TableRow row) {
        if (isBlank(value)) {
            value = "";
        }
        tableRow.setVisibility(View.VISIBLE);
        row.setVisibility(View.VISIBLE);
        textView.setText(value);
    }

    /**
     * Unlike showRowWithFormattedText, the tag is passed on even when the value is blank, so the
     * tag can appear without a value.
     */
    public static void showTextRowWithFormattedText(TableRow tableRow, TextView textView, String value,
                                                    TableRow row, String tag) {
        if (isBlank(value)) {
            value = "";
        }
        tableRow.setVisibility(View.VISIBLE);
        row.setVisibility(View.VISIBLE);
        textView.setText(Html.fromHtml(OrderFormatter.formatValueWithUnit(value, tag)));
    }

    /**
     * Each value fills its own row when present. thirdRow appears if at least one value is
     * present, and the image only when both are. For example, "a" and "null" show firstRow and
     * thirdRow but not the image.
     */
    public static void showTwoRowsIfPresent(TableRow firstRow, TableRow secondRow,
                                            TextView firstValueText, TextView secondValueText,
                                            String firstValue, String secondValue, TableRow thirdRow, View imageView) {
        boolean firstRowVisible = setRowTextIfPresent(firstRow, firstValueText, firstValue);
        boolean secondRowVisible = setRowTextIfPresent(secondRow, secondValueText, secondValue);
        if (firstRowVisible || secondRowVisible) {
            thirdRow.setVisibility(View.VISIBLE);
        }
        if (firstRowVisible && secondRowVisible) {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows every row, thirdRow and the image unconditionally; blank values become empty strings
     * before formatting.
     */
    public static void showTwoRowsWithDetails(TableRow firstRow, TableRow secondRow,
                                              TextView firstValueText, TextView secondValueText,
                                              String firstValue, String secondValue, String firstTag,
                                              String secondTag, TableRow thirdRow, View imageView) {
        setRowFormattedText(firstRow, firstValueText, firstValue, firstTag);
        setRowFormattedText(secondRow, secondValueText, secondValue, secondTag);
        thirdRow.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns whether the row was made visible so that callers can combine results. A blank value
     * leaves the row untouched rather than hiding it.
     */
    private static boolean setRowTextIfPresent(TableRow row, TextView rowText, String value) {
        boolean rowVisible = false;
        if (!isBlank(value)) {
            row.setVisibility(View.VISIBLE);
            rowText.setText(value);
            rowVisible = true;
        }
        return rowVisible;
    }

    private static void setRowFormattedText(TableRow row, TextView rowText,
                                            String value, String tag) {
        if (isBlank(value)) {
            value = "";
        }
        row.setVisibility(View.VISIBLE);
        rowText.setText(Html.fromHtml(OrderFormatter.formatValueWithUnit(value, tag)));
    }

    public static void setTextOrHide(TextView textView, String text) {
        if (isBlank(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * OrderFormatter.formatLabelValue receives the tag first and the text second, the reverse of
     * this method's parameters.
     */
    public static void setFormattedTextOrHide(TextView textView, String text, String tag) {
        if (isBlank(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(Html.fromHtml(OrderFormatter.formatLabelValue(tag, text)));
        }
    }

    /**
     * The branches are not symmetric. Blank input hides the row and the image but leaves textView
     * alone. Present text shows the row and textView but does not change the image.
     */
    public static void showTextOrHideRow(TextView textView, String text, TableRow row, View imageView) {
        if (isBlank(text)) {
            row.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        } else {
            row.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Row and image are shown in every case; blank text leaves whatever text the view already
     * held.
     */
    public static void showRowAndSetText(TextView textView, String text, TableRow row, View imageView) {
        row.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        if (!TextViewUtils.isBlank(text)) {
            textView.setText(text);
        }
    }

    /**
     * The four-letter string "null" in any case counts as blank, so "NULL" and "" both return
     * true. A single space returns false, because TextUtils.isEmpty only checks for null or zero
     * length.
     */
    public static boolean isBlank(String s) {
        return (TextUtils.isEmpty(s) || "null".equalsIgnoreCase(s));
    }

    public static boolean isNull(Boolean bool) {
        return bool == null;
    }

    public static boolean isNullInteger(Integer integer) {
        return integer == null;
    }

    /**
     * Uses the same visibility rule as setTextOrHide, but reports whether text was set.
     */
    public static boolean setTextIfPresent(TextView textView, String text) {
        boolean textPresent = false;
        if (isBlank(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
            textPresent = true;
        }
        return textPresent;
    }

    /**
     * field is the label and value receives the text. Both are hidden or shown together, and only
     * value gets the text.
     */
    public static boolean setTextPairIfPresent(TextView field, TextView value, String text) {
        boolean textPresent = false;
        if (isBlank(text)) {
            field.setVisibility(View.GONE);
            value.setVisibility(View.GONE);
        } else {
            field.setVisibility(View.VISIBLE);
            value.setVisibility(View.VISIBLE);
            value.setText(text);
            textPresent = true;
        }
        return textPresent;
    }

    /**
     * The number is formatted first, then shown with its label, or alone when phoneNumberField is
     * null. phoneNumberValue itself must not be null.
     */
    public static void setPhoneLinkText(TextView phoneNumberField, TextView phoneNumberValue, String phoneNumber) {
        String formattedNumber = TextViewUtils.formatPhoneNumber(phoneNumber);
        if (phoneNumberField != null) {
            TextViewUtils.setTextPairIfPresent(phoneNumberField, phoneNumberValue, formattedNumber);
        } else {
            TextViewUtils.setTextOrHide(phoneNumberValue, formattedNumber);
        }
        // Matches "(123) 456-7890" or ten digits
        Pattern pattern = Pattern.compile("(((\\([0-9]{3}\\)\\s?)[0-9]{3}-[0-9]{4})|(^([0-9]\\s*){9}[0-9]))");
        // Linkify turns each pattern match into a link whose target is the matched text prefixed
        // with "tel:".
        phoneNumberValue.setLinksClickable(true);
        Linkify.addLinks(phoneNumberValue, pattern, "tel:");
    }

    /**
     * Joins text and suffix with one space, so "5" and "kg" give "5 kg". Blank text hides both
     * views and returns false.
     */
    public static boolean setTextPairWithFormat(TextView field, TextView value, String text, String suffix) {
        boolean textPresent = false;
        if (isBlank(text)) {
            field.setVisibility(View.GONE);
            value.setVisibility(View.GONE);
        } else {
            field.setVisibility(View.VISIBLE);
            value.setVisibility(View.VISIBLE);
            value.setText(String.format("%s %s", text, suffix));
            textPresent = true;
        }
        return textPresent;
    }

    /**
     * The view is always made visible; blank input shows the no_info_string resource, read through
     * the application singleton.
     */
    public static void setTextOrNoInfo(TextView textView, String text) {
        textView.setVisibility(View.VISIBLE);
        if (isBlank(text)) {
            textView.setText(FLCNApplication.getInstance().getResources().getText(R.string.no_info_string));
        } else {
            textView.setText(text);
        }
    }

    /**
     * Every child must be a TextView and there must be at least one child, or the cast or the
     * getChildAt(0) access fails. The count includes the first child itself. For example, with the
     * first child and one other visible the count is 2 and the first child is hidden; if only the
     * first child is visible, it stays visible.
     */
    public static ViewGroup updateVisibleChildren(ViewGroup vg) {
        int visibleCount = 0;
        for (int i = 0; i < vg.getChildCount(); i++) {
            TextView textView = (TextView) vg.getChildAt(i);
            if (textView.getVisibility() == View.VISIBLE) {
                visibleCount += 1;
            }
        }
        // The first child is only shown when at most one child is visible
        TextView textView = (TextView) vg.getChildAt(0);
        if (visibleCount > 1) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        return vg;
    }

    /**
     * Builds a bold no-info label coloured falcon_blue, using the application context, and appends
     * it as the last child of vsLabels.
     */
    public static void addNoInfoView(ViewGroup vsLabels) {

        TextView tvNoInfoLabel = new TextView(FLCNApplication.getAppContext());
        tvNoInfoLabel.setVisibility(View.VISIBLE);
        tvNoInfoLabel.setTextColor(ContextCompat.getColor(FLCNApplication.getAppContext(), R.color.falcon_blue));
        LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // setMargins and setPadding take raw pixels, so these gaps do not scale with screen
        // density.
        labelLp.setMargins(15, 35, 0, 35);
        tvNoInfoLabel.setLayoutParams(labelLp);
        tvNoInfoLabel.setPadding(35, 35, 0, 35);
        tvNoInfoLabel.setTypeface(Typeface.DEFAULT_BOLD);
        tvNoInfoLabel.setText(FLCNApplication.getInstance().getResources().getText(R.string.no_info_string));
        vsLabels.addView(tvNoInfoLabel);
    }

    /**
     * Sets visibility only when it would actually change.
     */
    public static void showView(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a VISIBLE view is set to GONE; an INVISIBLE view keeps its state.
     */
    public static void hideView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * view must be a RelativeLayout that contains a TextView with id warning_error_message. The
     * text is set before the strip is revealed.
     */
    public static void setWarningMessage(View view, String message) {
        RelativeLayout warningErrorMessageStrip = (RelativeLayout) view;
        TextView warningText = (TextView) warningErrorMessageStrip.findViewById(R.id.warning_error_message);
        warningText.setText(message);
        if (warningErrorMessageStrip.getVisibility() != View.VISIBLE) {
            warningErrorMessageStrip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty parts are dropped together with their separator. Address lines end in a newline, and
     * city and state end in ", ". For example, "A", "", "C", "S", "Z" gives "A\nC, S, Z". Only
     * null or empty counts as missing here, not the text "null".
     */
    public static String joinAddress(String address1, String address2, String city, String state, String zip) {
        String location = "";
        address1 = TextUtils.isEmpty(address1) ? "" : address1 + "\n";
        address2 = TextUtils.isEmpty(address2) ? "" : address2 + "\n";
        city = TextUtils.isEmpty(city) ? "" : city + ", ";
        state = TextUtils.isEmpty(state) ? "" : state + ", ";
        zip = TextUtils.isEmpty(zip) ? "" : zip;
        location = String.format("%s%s%s%s%s", address1, address2, city, state, zip);
        return location;
    }

    /**
     * A null value is formatted as zero, giving "0".
     */
    public static String formatDouble(Double value) {
        if (value == null) {
            value = 0.0;
        }
        // The pattern keeps at most five decimals and drops trailing zeros, so 2.50 gives "2.5"
        // and 3.0 gives "3". The decimal separator follows the default locale.
        DecimalFormat format = new DecimalFormat("0.#####");
        return format.format(value);
    }

    /**
     * Null or empty input becomes "0". A non-numeric string is logged and returned unchanged, so
     * "abc" gives "abc", while "1.500" gives "1.5".
     */
    public static String roundToDoubleString(String dVal) {
        String v = nullToEmpty(dVal);
        if (TextUtils.isEmpty(v)) v = "0";

        try {
            return TextViewUtils.formatDouble(Double.parseDouble(v));
        } catch (NumberFormatException nfe) {
            AppLog.error(TAG, "Not a double value.", nfe);
        }

        return v;
    }

    /**
     * Same formatting and null handling as formatDouble, applied to a float.
     */
    public static String formatFloat(Float value) {
        if (value == null) {
            value = 0.0F;
        }
        DecimalFormat format = new DecimalFormat("0.#####");
        return format.format(value);
    }

    /**
     * Returns the letter S padded with two spaces on each side, with a gray background spanning
     * all five characters.
     */
    public static SpannableString createHighlightedSpan() {
        String s = "  S  ";
        SpannableString spanText = new SpannableString(s);
        spanText.setSpan(new BackgroundColorSpan(Color.GRAY), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    /**
     * Formats in the device's default time zone and locale; format must be a valid
     * SimpleDateFormat pattern.
     */
    public static String formatTimeMillis(long milli, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milli);
        return sdf.format(calendar.getTime());
    }

    /**
     * Returns null for null input, or when parsing against the month/day/year and 24-hour time
     * pattern fails, after logging the error.
     */
    public static Calendar parseDateToCalendar(String date) {
        Calendar cal = null;
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            Date convertedDate = null;
            try {
                convertedDate = sdf.parse(date);
            } catch (ParseException e) {
                AppLog.error(TAG, e.toString(), e);
                return cal;
            }
            cal = Calendar.getInstance();
            cal.setTime(convertedDate);
        }
        return cal;
    }

    /**
     * Splits on single spaces and skips the empty pieces that repeated spaces produce, so "hELLO
     * wORLD" becomes "Hello World". Blank input is returned unchanged.
     */
    public static String capitalizeWords(String words) {
        if (!isBlank(words)) {
            StringBuilder builder = new StringBuilder();
            String[] texts = words.split(" ");
            for (String text : texts) {
                if (text.isEmpty()) {
                    continue;
                }
                String txt = String.valueOf(text.charAt(0))
                        .toUpperCase(Locale.getDefault())
                        + text.substring(1).toLowerCase(Locale.getDefault());
                builder.append(txt).append(' ');
            }
            words = builder.toString().trim();
        }
        return words;
    }

    /**
     * Uppercases the first character and lowercases the rest, so "hELLO wORLD" gives "Hello
     * world". The final trim also strips surrounding whitespace.
     */
    public static String capitalizeFirstLetter(String text) {
        if (!isBlank(text)) {
            text = String.format("%s%s ", String.valueOf(text.charAt(0))
                            .toUpperCase(Locale.getDefault()),
                    text.substring(1).toLowerCase(Locale.getDefault())).trim();
        }
        return text;
    }

    /**
     * Each string is measured with a copy of its own field's paint, so that field's font and size
     * apply. The width is compared against the screen width minus twice the eight_dp dimension,
     * and the method returns true when either string is wider.
     */
    public static boolean doesTextOverflow(TextView firstField, TextView secondField,
                                           String first, String second, Context context) {
        Paint firstFieldPaint = new Paint(firstField.getPaint());
        Paint secondFieldPaint = new Paint(secondField.getPaint());
        float firstTextWidth = firstFieldPaint.measureText(first);
        float secondTextWidth = secondFieldPaint.measureText(second);
        float availableWidth = context.getResources().getDisplayMetrics().widthPixels
                - context.getResources().getDimension(R.dimen.eight_dp) * 2;
        return (secondTextWidth > availableWidth) || (firstTextWidth > availableWidth);
    }

    /**
     * The file must decode to a bitmap. Size is measured in units of 1024 bytes, and above 1000
     * units the JPEG quality drops in proportion: 2000 gives a ratio of 0.5 and quality 50, and
     * 4000 gives 25. Smaller files keep quality 100.
     */
    public static String encodeImageToBase64(File file) {
        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
        double filesize = (double) file.length() / (double) 1024;
        int quality = 100;

        // Lower the JPEG quality in proportion for files above 1000 KB
        if (filesize != 0 && filesize > 1000) {
            double ratio = (double) 1000 / filesize;
            quality = Double.valueOf(ratio * 100).intValue();
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            AppLog.error(TAG, "Exception occurred while encoding to base64", e);
        }

        // NO_WRAP keeps the encoded output on a single line.
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    public static String nullToEmpty(String s) {
        return (s == null) ? "" : s;
    }

    /**
     * Input shorter than ten characters, or already containing the "(123) 456-7890" form, is
     * returned as is. Exactly ten characters become "(123) 456-7890". Longer input containing
     * "Ext." is split after the tenth character, so "1234567890Ext.5" gives "(123) 456-7890
     * Ext.5". Anything else is returned unchanged.
     */
    public static String formatPhoneNumber(String s) {
        s = nullToEmpty(s);

        if (s.length() < 10) {
            return s;
        }

        Pattern pattern = Pattern.compile("(\\([0-9]{3}\\)\\s?)[0-9]{3}-[0-9]{4}");
        Matcher matcher = pattern.matcher(s);

        if (matcher.find()) {
            return s;
        }

        if (s.length() == 10) {
            return String.format("(%s) %s-%s", s.substring(0, 3), s.substring(3, 6), s.substring(6));
        }

        if (s.indexOf("Ext.") >= 0 && s.length() >= 11) {
            return String.format("(%s) %s-%s %s", s.substring(0, 3), s.substring(3, 6), s.substring(6, 10), s.substring(10));
        }

        return s;
    }

    /**
     * Both views are always shown; blank text is cleared to an empty string.
     */
    public static void setTextAndShowView(View v, TextView textView, String text) {
        if (isBlank(text)) {
            text = "";
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        v.setVisibility(View.VISIBLE);
    }

    public static byte[] base64Decode(String encodedStr) {
        return Base64.decode(encodedStr, Base64.NO_WRAP);
    }

    /**
     * getBytes uses the platform default charset.
     */
    public static String base64Encode(String toEncode) {
        return Base64.encodeToString(toEncode.getBytes(), Base64.NO_WRAP);
    }

    /**
     * find succeeds on any matching substring, so the regex need not cover the whole input unless
     * it is anchored.
     */
    public static boolean matchesRegex(String regex, String input) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        return matcher.find();
    }

    /**
     * Nothing happens if the view is null or either string is empty.
     */
    public static void setLinkedWebText(TextView textView, String completeText, String linkString) {
        if(textView == null || TextUtils.isEmpty(completeText) || TextUtils.isEmpty(linkString)) {
            return;
        }
        // A trailing URL is replaced by a link labelled with linkString
        Matcher matcher = Patterns.WEB_URL.matcher(completeText);
        if(matcher.find()) {
            String url = matcher.group();
            if(completeText.endsWith(url)) {
                // replace removes every occurrence of the URL. The anchor is then appended with a
                // leading space, and linkString becomes its visible label.
                textView.setText(completeText.replace(url, ""));
                textView.append(Html.fromHtml(String.format(" <a href=\"%s\">%s</a>", url, linkString)));
            } else {
                textView.setText(completeText);
            }
        } else {
            textView.setText(completeText);
        }
        // Without a LinkMovementMethod the anchor would render, but taps on it would not be
        // followed.
        textView.setMovementMethod(new LinkMovementMethod());
    }

    public static String integerToString(Integer integer) {
        return (integer == null) ? "" : Integer.toString(integer);
    }

    /**
     * Overload for a value already held as text; only null is mapped to an empty string.
     */
    public static String integerToString(String integer) {
        return (integer == null) ? "" : integer;
    }

    /**
     * Locale.US forces a dot as the decimal separator so that parseDouble can read the string
     * back. For example, 3.14159 with 2 places gives "3.14" and then 3.14; the half-up rounding
     * comes from String.format.
     */
    public static double roundToDecimals(double value, int places) {
        return Double.parseDouble(String.format(Locale.US, "%." + places + "f", value));
    }

    /**
     * Returns elapsed wall-clock time in seconds, rounded to two decimals, so a start 1500 ms ago
     * gives 1.5.
     */
    public static double secondsSince(long startTime) {
        long endTime = System.currentTimeMillis();
        return roundToDecimals((endTime - startTime) / 1000.0, 2);
    }

    /**
     * Parses and re-formats with the same pattern, so the input is returned in that pattern's
     * layout. Returns null and logs when parsing fails.
     */
    public static String reformatDate(String date, SimpleDateFormat sdf) {
        String sResultDate = null;
        try {
            Date dateObj = sdf.parse(date);
            sResultDate = sdf.format(dateObj);
        } catch (ParseException e) {
            AppLog.error(TAG, "Exception while parsing the date", e);
        }
        return sResultDate;
    }

}
