/*
 * Binds the settings screen's views into fields inherited from SettingsActivity. onCreate
 * registers this activity with its own notifier, swapped in around super.onCreate, then sets
 * activity_settings. Each setContentView overload notifies, which runs onViewChanged.
 * onViewChanged looks up the unit spinner, the two check boxes and the device list, attaches click
 * handlers for the LED, notification and help actions, and calls setupViews last.
 */
package am.vvsoft.yecup;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsActivity_
    extends SettingsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in injectDependencies must land on this notifier, so it is made current
        // first and the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Through the int overload this notifies and so runs onViewChanged.
        setContentView(R.layout.activity_settings);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null for ids missing from the layout; only the clickable views are
        // null-checked before a listener is attached.
        unitSpinner = ((Spinner) hasViews.internalFindViewById(R.id.spTempUnits));
        ledCheck = ((CheckBox) hasViews.internalFindViewById(R.id.swLEDIndication));
        notificationsCheck = ((CheckBox) hasViews.internalFindViewById(R.id.swAppNotifications));
        deviceList = ((RecyclerView) hasViews.internalFindViewById(R.id.rvKnownDevices));
        View view_ibHelp = hasViews.internalFindViewById(R.id.ibHelp);
        if (ledCheck!= null) {
            // Click listeners, not change listeners, so a state set from code does not call
            // writeLedSetting.
            ledCheck.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    writeLedSetting();
                }

            }
            );
        }
        if (notificationsCheck!= null) {
            notificationsCheck.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    saveNotificationsSetting();
                }

            }
            );
        }
        if (view_ibHelp!= null) {
            view_ibHelp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showHelp();
                }

            }
            );
        }
        // Runs after every field and listener is set, so setupViews sees the bound views.
        setupViews();
    }

}
