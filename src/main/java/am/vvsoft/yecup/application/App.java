/*
 * Sets up the process-wide pieces when Android creates the application, before any screen runs.
 * The component is kept in a static field that getComponent hands to views and adapters; it is
 * null until onCreate has run.
 */
package am.vvsoft.yecup.application;

import am.vvsoft.yecup.EventBusIndex;
import am.vvsoft.yecup.R;
import am.vvsoft.yecup.di2.AppComponent;
import am.vvsoft.yecup.di2.AppModule;
import am.vvsoft.yecup.di2.GattModule;
import am.vvsoft.yecup.di2.ModelModule;
import am.vvsoft.yecup.di2.RxBleModule;
import am.vvsoft.yecup.logging.ReportingTree;
import am.vvsoft.yecup.models.AppDatabaseDefinition;

import android.app.Application;
import android.content.pm.PackageManager;

import com.raizlabs.android.dbflow.config.FlowManager;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Builds the component, the database, the EventBus index and the logging trees once per process.
 */
public class App extends Application {
    private static AppComponent component;

    public static AppComponent getComponent() {
        return component;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        component = new AppComponent(new AppModule(this), new ModelModule(), new GattModule(), new RxBleModule());
        FlowManager.init(this, new AppDatabaseDefinition());
        // installDefaultEventBus throws if a default bus already exists, which is why the tests
        // clear EventBus's default instance between runs.
        EventBus.builder().addIndex(new EventBusIndex()).installDefaultEventBus();

        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed version lookup still lets the reporting tree be planted below.
            version = "";
        }
        Timber.plant(new ReportingTree(getString(R.string.reporting_api_key), version));
    }
}
