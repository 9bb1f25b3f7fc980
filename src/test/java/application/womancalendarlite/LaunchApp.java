/*
 * Control runs once through launch. It resolves the activity class and sets it up, then idles the
 * main looper after each click. Each activity it starts replaces it in turn until none is left.
 * The last one is dumped as text and drawn. print walks the view tree recursively and prunes any
 * branch that is not visible.
 */
package application.womancalendarlite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app as its users do, under Robolectric: the manifest's MAIN/LAUNCHER activity (or -Dlaunch.activity=fqcn),
 * then clicks on the views named by -Dlaunch.clicks=id1,id2 (resource entry names), prints the texts on screen and
 * writes target/screen.png. Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("launch.activity", "");
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            // Takes the first launcher match; if the manifest declares none, get(0) throws, and
            // the launch.activity property has to name the class.
            ResolveInfo info = context.getPackageManager().queryIntentActivities(main, 0).get(0);
            name = info.activityInfo.name;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, new Intent(context, type)).setup();
        Activity activity = controller.get();
        // An empty property splits into one empty string, which the isEmpty check skips; the
        // looper is idled after each click, so posted work runs before the next click.
        for (String click : System.getProperty("launch.clicks", "").split(",")) {
            if (click.isEmpty()) continue;
            int id = activity.getResources().getIdentifier(click, "id", context.getPackageName());
            activity.findViewById(id).performClick();
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        // an activity started by the one on screen (the password gate opens the tab screen) is shown in its place
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        // Each started intent with a component is built and set up as the new activity, and the
        // chain continues from it; an intent without a component ends the loop.
        while (next != null && next.getComponent() != null) {
            System.out.println("started: " + next.getComponent().getClassName());
            Class<? extends Activity> nextType = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(nextType, next).setup().get();
            ShadowLooper.idleMainLooper();
            next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        print(root, "");
        // 720 by 1280 pixels is the 360 by 640 dp screen of the configured qualifiers at xhdpi's
        // factor of two.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // The decor view is measured and laid out at exactly that size before drawing, so it fills
        // the bitmap whatever bounds it had before.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Only positive ids are looked up; a view without an id has View.NO_ID, -1, for which
        // getResourceEntryName would throw.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
