package application.womancalendarlite.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric's own TabActivity and TabHost shadows hand out a TabHost that is not the one in the layout and never
 * start the tabs' activities. These shadows (named in robolectric.properties) take their place: the framework's real
 * tab code runs, and the tabs' activities are started as Robolectric starts any activity, as on a device.
 */
public final class RealTabHost {
    private RealTabHost() {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(TabActivity.class)
    public static class Group extends ShadowActivityGroup {
    }

    /** Starts a tab's activity once (created, started and resumed, not attached to a window of its own). */
    @Implements(LocalActivityManager.class)
    public static class Manager {
        private final Map<String, Activity> started = new HashMap<>();

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            Activity activity = started.get(id);
            if (activity == null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
                started.put(id, activity);
            }
            return activity.getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            return started.get(id);
        }
    }
}
