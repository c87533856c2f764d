/*
 * Shows the help screen by rendering the help string resource as HTML into its text view once the
 * views are bound.
 */
package am.vvsoft.yecup;

import android.os.Build;
import android.text.Html;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressWarnings("deprecation")
@EActivity(R.layout.activity_help)
public class HelpActivity extends BluetoothPermissionActivity {

    @ViewById(R.id.tvHelp) TextView helpText;

    @AfterViews
    void setText() {
        // API 24 and later take the flag form of fromHtml, while older versions use the
        // one-argument form, hence the class-level deprecation suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            helpText.setText(Html.fromHtml(getString(R.string.help_message), Html.FROM_HTML_MODE_LEGACY));
        } else {
            helpText.setText(Html.fromHtml(getString(R.string.help_message)));
        }
    }
}
