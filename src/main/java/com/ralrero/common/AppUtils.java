package com.ralrero.common;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrero.R;
import com.ralrero.interfaces.IDialogDismiss;
import com.ralrero.managers.MyAsyncTaskManager;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;

/**
 * Static helpers shared by the screens and adapters.
 */
public class AppUtils {

    /**
     * A character's index in this string is its digit value, 0 to 9.
     */
    private static final String AR_DIGITS = "\u0660\u0661\u0662\u0663\u0664\u0665\u0666\u0667\u0668\u0669";

    /**
     * Screens start several requests at once, so tasks run on the pool instead of one after another.
     */
    public static void executeAsyncTask(MyAsyncTaskManager task) {
        // Tasks on the pool have no fixed order, so answers may arrive in any order.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void appendSmallCurrency(float amount, TextView textView) {
        appendSmallCurrencyWithText("", "", amount, textView);
    }

    /**
     * Shows prefix + amount + currency + suffix with the currency in smaller text, for example
     * "(12.50 OMR each)". In Arabic the currency is Arabic and the digits stay ASCII, as in the cart rows.
     */
    public static void appendSmallCurrencyWithText(String prefix, String suffix, float amount, TextView textView) {
        // Locale.ENGLISH keeps ASCII digits and a '.' even under Arabic; for example, 12.5f gives
        // "12.50".
        String price = String.format(Locale.ENGLISH, "%.2f", amount);
        String currency = RoumaanApplication.getCurrencyCode();
        if (RoumaanApplication.isArabicLanguage()) {
            currency = replacetoARcurrencyCode(currency);
        }
        String start = prefix + price + " ";
        SpannableString text = new SpannableString(start + currency + suffix);
        // Only the currency is shrunk. For example, prefix "(" gives start "(12.50 " of length 7,
        // so "OMR" spans 7 to 10 and the suffix keeps full size.
        text.setSpan(new RelativeSizeSpan(0.7f), start.length(), start.length() + String.valueOf(currency).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }

    /**
     * Escapes the characters an image URL may hold that are not allowed in a URL, such as spaces.
     */
    public static String encodeUrl(String url) throws MalformedURLException, URISyntaxException {
        URL u = new URL(url);
        return new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(),
                u.getRef()).toASCIIString();
    }

    public static String replaceEmptySpacesInURL(String url) {
        // Only spaces are replaced; every other character is left as it is.
        return url.replace(" ", "%20");
    }

    public static int getDrawable(Context context, String name) {
        // Returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Arabic abbreviation of the currencies of the shop's countries; other codes are returned as they are.
     */
    public static String replacetoARcurrencyCode(String currencyCode) {
        // Matching ignores case, so "omr" also matches. A null code falls through and null is
        // returned.
        if ("OMR".equalsIgnoreCase(currencyCode))
            return "\u0631.\u0639.";
        if ("KWD".equalsIgnoreCase(currencyCode))
            return "\u062F.\u0643.";
        if ("SAR".equalsIgnoreCase(currencyCode))
            return "\u0631.\u0633.";
        if ("AED".equalsIgnoreCase(currencyCode))
            return "\u062F.\u0625.";
        return currencyCode;
    }

    /**
     * Turns Arabic-Indic digits and decimal separator (as String.format writes them under the Arabic
     * locale) into ASCII.
     */
    public static String replaceARtoENnumbers(String text) {
        StringBuilder result = new StringBuilder();
        for (char c : text.toCharArray()) {
            int digit = AR_DIGITS.indexOf(c);
            if (digit >= 0) {
                result.append((char) ('0' + digit));
            } else if (c == '\u066B') {
                result.append('.');
            } else if (c == '\u066C') {
                result.append(',');
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    public static String toTitleCase(String text) {
        StringBuilder result = new StringBuilder();
        boolean nextUpper = true;
        // For example, "hello  WORLD" gives "Hello  World"; whitespace is copied as it is.
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c)) {
                nextUpper = true;
                result.append(c);
            } else if (nextUpper) {
                result.append(Character.toUpperCase(c));
                nextUpper = false;
            } else {
                result.append(Character.toLowerCase(c));
            }
        }
        return result.toString();
    }

    /**
     * Gives a list inside a ScrollView the height of all its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        setListViewHeight(listView, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Same, but the rows are measured at the list's width, so rows whose text wraps get their full height.
     */
    public static void setListViewHeightBasedOnChildrenUpDated(ListView listView) {
        int width = listView.getWidth();
        // The width is 0 before the first layout, so rows are then measured unbounded.
        setListViewHeight(listView, width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    private static void setListViewHeight(ListView listView, int widthMeasureSpec) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView inflates a fresh row for each position, so every row is measured
            // on its own.
            View item = adapter.getView(i, null, listView);
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            item.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. For example, 3 rows of 100 px, a 2 px divider and 8 px
        // padding top and bottom give 320. An empty list gets the padding only.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Shows msg with an OK button on the screen in front; onDismiss runs when it is closed.
     */
    public static void showDefaultDialog(String msg, final IDialogDismiss onDismiss) {
        // Needs an activity in front. onDismiss must not be null; it runs only on OK, not when the
        // dialog is closed another way.
        new MessageDialogBuilder(RoumaanApplication.getCurrentActivity().getString(android.R.string.ok), null) {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onPositiveClicked() {
                onDismiss.onDismiss();
            }

            @Override
            public void onNegativeClicked() {
            }
        }.setMessage(msg).show();
    }

    public static void showExitDialog() {
        Activity activity = RoumaanApplication.getCurrentActivity();
        new MessageDialogBuilder(activity.getString(R.string.text_yes), activity.getString(R.string.text_no)) {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onPositiveClicked() {
                RoumaanApplication.exitApplication();
            }

            @Override
            public void onNegativeClicked() {
            }
        }.setMessage(activity.getString(R.string.text_exit_app)).show();
    }

    /**
     * Transition for the screen change just started from the current activity.
     */
    public static void overRidePendingIntent(String direction) {
        // Other directions keep the default transition. This must be called right after the
        // activity is started.
        if ("right".equals(direction)) {
            RoumaanApplication.getCurrentActivity().overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
        }
    }
}
