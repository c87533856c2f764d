/*
 * Returns AlertDialog builders styled with MyDialog and carrying either the info or the alert
 * title; callers add the message and buttons and show the dialog.
 */
package am.vvsoft.yecup.views;

import am.vvsoft.yecup.R;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Builders for the readiness dialogs, in the style of the app's other dialogs; an info dialog
 * explains a coming request, an alert reports a failed check.
 */
public class DialogBuilder {
    public static AlertDialog.Builder info(Context context) {
        return new AlertDialog.Builder(context, R.style.MyDialog).setTitle(R.string.dialog_info_title);
    }

    public static AlertDialog.Builder alert(Context context) {
        return new AlertDialog.Builder(context, R.style.MyDialog).setTitle(R.string.dialog_alert_title);
    }
}
