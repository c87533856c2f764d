/*
 * Binds the dial screen's views into fields inherited from MainActivity. onCreate registers this
 * activity with its own notifier, which is swapped in around super.onCreate, and then sets
 * activity_dial. Every setContentView overload notifies that notifier, which calls onViewChanged.
 * onViewChanged looks up views by id, attaches click handlers to four of them, and ends with
 * setDeviceLists, so that call sees the views already bound.
 */
package am.vvsoft.yecup;

import am.vvsoft.yecup.views.BatteryLevelView;
import am.vvsoft.yecup.views.DialViewXML;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DialActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during onCreate and calls them each time content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance the current one, so the registration in
        // injectDependencies lands on it; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        // This notifier is still current here, so listeners registered inside super.onCreate are
        // notified too.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored; the int overload below then notifies,
        // which binds the views.
        setContentView(R.layout.activity_dial);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides, so a mismatch shows up as a
        // ClassCastException where the result is used.
        return ((T)findViewById(id));
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is in place is what triggers onViewChanged; without it no
        // field would be bound.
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
        // A lookup returns null when the id is not in the layout; the four clickable views are
        // null-checked before a listener is attached, while the plain fields are not.
        batteryStatusIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivCharger));
        scannerList = ((RecyclerView) hasViews.internalFindViewById(R.id.rvScanList));
        favoriteList = ((RecyclerView) hasViews.internalFindViewById(R.id.rvFavorites));
        scanPanel = hasViews.internalFindViewById(R.id.scanView);
        dialView = ((DialViewXML) hasViews.internalFindViewById(R.id.dialView));
        contentLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlProgressHolder));
        batteryView = ((BatteryLevelView) hasViews.internalFindViewById(R.id.vProgress));
        deviceNameText = ((TextView) hasViews.internalFindViewById(R.id.tvCupName));
        statusText = ((TextView) hasViews.internalFindViewById(R.id.tvSecondaryStatus));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.pbScanIndicator));
        favoriteButton = ((ImageButton) hasViews.internalFindViewById(R.id.btnFavorite));
        // These three are needed only for their click handlers, so they stay local instead of
        // being kept in fields.
        View view_tvTroubleshoot = hasViews.internalFindViewById(R.id.tvTroubleshoot);
        View view_ivSettings = hasViews.internalFindViewById(R.id.ivSettings);
        View view_btnPower = hasViews.internalFindViewById(R.id.btnPower);
        if (view_tvTroubleshoot!= null) {
            view_tvTroubleshoot.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showHelp();
                }

            }
            );
        }
        if (view_ivSettings!= null) {
            view_ivSettings.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showSettings();
                }

            }
            );
        }
        if (view_btnPower!= null) {
            view_btnPower.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    togglePower();
                }

            }
            );
        }
        if (favoriteButton!= null) {
            favoriteButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    saveFavorite();
                }

            }
            );
        }
        // Runs last, after every field and listener is set.
        setDeviceLists();
    }

}
