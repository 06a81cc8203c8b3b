package com.iCancerHelp.ichframework.Utills;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.iCancerHelp.ichframework.R;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.model.UserModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Checks, number and unit helpers and small UI helpers shared by the screens.
 */
public class Utils {

    private static final double KG_PER_LB = 0.45359237;
    private static final double CM_PER_INCH = 2.54;

    // ----- checks -----

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** A US phone number: phone characters only, with 10 digits (or 11 starting with 1). */
    public static boolean isValidPhoneNo(String phone) {
        if (TextUtils.isEmpty(phone) || !phone.trim().matches("[0-9()\\-. +]+")) {
            return false;
        }
        String digits = phone.replaceAll("\\D", "");
        return digits.length() == 10 || (digits.length() == 11 && digits.startsWith("1"));
    }

    /** The ten digits of a phone number, without formatting or country code. */
    public static String getValidMobileNo(String phone) {
        String digits = phone.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    /** At least 8 characters. */
    public static boolean isPasswordValid(String password) {
        return password != null && password.length() >= 8;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.IS_TABLET);
    }

    /** A user is signed in while a stored user holds a session token. */
    public static boolean isLogedIn(Context context) {
        UserModel user = UserPreference.getUserData(context);
        return user != null && user.getSessionToken() != null;
    }

    public static boolean isSafePassApp(Context context) {
        return AppSharedPref.getPreferences(context).getBoolean("isSafePassApp", false);
    }

    public static boolean isContactracing(Context context) {
        return AppSharedPref.getPreferences(context).getBoolean("isContactTracing", false);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    // ----- numbers and units -----

    /** A number typed in the device's locale ("72,5" in German) as a double; blank or no number is 0. */
    public static double convertLocaleStringToServerNumber(String value) {
        if (TextUtils.isEmpty(value) || value.trim().isEmpty()) {
            return 0;
        }
        try {
            return NumberFormat.getInstance().parse(value.trim()).doubleValue();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** A number in server form ("72.5") written in the device's locale, without grouping. */
    public static String localNumberFormat(String value) {
        try {
            NumberFormat format = NumberFormat.getInstance();
            format.setGroupingUsed(false);
            format.setMaximumFractionDigits(3);
            return format.format(Double.parseDouble(value.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return value;
        }
    }

    /** Lets through decimal numbers only: digits with at most one decimal separator. */
    public static final InputFilter decimalInputFilter = (source, start, end, dest, dstart, dend) -> {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        return result.matches("\\d*([.,]\\d*)?") ? null : "";
    };

    /**
     * BMI to one decimal: "standard" takes inches and pounds, "metric" centimetres and kilograms;
     * 0 without a height.
     */
    public static double calculateBMI(double height, double weight, String unit) {
        if (height <= 0) {
            return 0;
        }
        double bmi;
        if ("standard".equalsIgnoreCase(unit)) {
            bmi = 703 * weight / (height * height);
        } else {
            double metres = height / 100;
            bmi = weight / (metres * metres);
        }
        return convertToSingleFraction(bmi);
    }

    public static double convertFeetandInchesToCentimeter(String feet, String inches) {
        double totalInches = convertLocaleStringToServerNumber(feet) * 12 + convertLocaleStringToServerNumber(inches);
        return Math.round(totalInches * CM_PER_INCH * 100) / 100.0;
    }

    /** Centimetres as "feet,inches", e.g. 175.26 gives "5,9.0". */
    public static String convertCentimeterToHeight(double centimeters) {
        double totalInches = Math.round(centimeters / CM_PER_INCH * 10) / 10.0;
        int feet = (int) (totalInches / 12);
        double inches = Math.round((totalInches - feet * 12) * 10) / 10.0;
        return feet + "," + inches;
    }

    /** Pounds to kilograms, to two decimals. */
    public static double convertToKg(double pounds) {
        return Math.round(pounds * KG_PER_LB * 100) / 100.0;
    }

    /** Kilograms to pounds, to two decimals. */
    public static double convertToLb(double kilograms) {
        return Math.round(kilograms / KG_PER_LB * 100) / 100.0;
    }

    public static double convertToSingleFraction(double value) {
        return Math.round(value * 10) / 10.0;
    }

    /** One decimal at most, with "." so that Double.parseDouble reads it back. */
    public static DecimalFormat getDecimalFormat() {
        return new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
    }

    // ----- UI -----

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    /** Shows the message as a toast; the title is not shown. */
    public static void showCustomToast(Context context, String title, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showNetworkErrorMsg(Activity activity) {
        Toast.makeText(activity, R.string.network_not_available, Toast.LENGTH_SHORT).show();
    }

    public static void showCustomDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.ok, null).show();
    }

    public static void hideKeypad(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static ImageLoader ImageLoader(Context context) {
        return ImageLoader.getInstance();
    }

    public static void setResourceImage(ImageLoader imageLoader, ImageView imageView, String url) {
        imageLoader.displayImage(url, imageView);
    }
}
