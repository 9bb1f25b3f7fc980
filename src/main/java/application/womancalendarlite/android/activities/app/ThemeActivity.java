/*
 * Lists the apps named in resource arrays as tappable rows, plus a row that starts history
 * migration and a back row. onCreate sets the layout, wires both fixed rows, then calls
 * populateThemeList. That method reads the top-level array appNs, whose entries point to per-app
 * arrays holding a display name at index 0, a package name at index 1 and an icon at index 2. A
 * row click calls isPackageInstalled, then either launches the package or passes it to
 * openMarketPage.
 */
package application.womancalendarlite.android.activities.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.migrate.MigrateHistoryActivity;

import java.util.ArrayList;

public class ThemeActivity extends Activity{

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, which becomes
     * false here.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

            return false;
        }
    }

    /**
     * Margins change only when the view already has margin-capable layout params; otherwise the
     * call does nothing.
     */
    public static void setViewMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    void populateThemeList() {
        try {
            LinearLayout themeList=(LinearLayout) findViewById(R.id.themeList);
            LayoutInflater mInflater =getLayoutInflater();

            Resources res = getResources();
            String thisPackageName = getPackageName();


            // Each entry of appNs is the resource id of another array, read both as strings and as
            // a typed array so the text and the drawable id come from the same entry.
            TypedArray appDirParentArray = res.obtainTypedArray(R.array.appNs);
            int appDirParentLen = appDirParentArray.length();

            String[][] appInfoArrays = new String[appDirParentLen][];
            ArrayList<TypedArray> appIconsArrayList = new ArrayList();

            /*fill array of app lists*/
            for (int it = 0; it < appDirParentLen; ++it) {
                int appDirParentResID = appDirParentArray.getResourceId(it, 0);
                // A zero id means the entry named no resource, so its row in appInfoArrays stays
                // null, and so does its icon list, which keeps both lists on the same positions.
                TypedArray appIconsArray = null;
                if(appDirParentResID>0)
                {
                    appInfoArrays[it] = res.getStringArray(appDirParentResID);

                    /*fill array of app icon lists*/
                    appIconsArray = res.obtainTypedArray(appDirParentResID);
                }
                appIconsArrayList.add(appIconsArray);
            }
            appDirParentArray.recycle();

            /*populate layout by apps*/
            for (int pit=0; pit< appDirParentLen; ++pit)
            {
                final String[] appInfo=appInfoArrays[pit];
                final String packageName;
                if (appInfo != null) {
                    packageName = appInfo[1];
                    // The running app's own entry is skipped, so it never lists itself.
                    if(!thisPackageName.equals(packageName)) {
                        final View view = mInflater.inflate(R.layout.template, null);
                        ImageView imageView = (ImageView) view.findViewById(R.id.iconImage);
                        TextView nameView = (TextView) view.findViewById(R.id.appName);
                        Bitmap launcherIcon;
                        // The launcher icon is only a default; the entry's own icon replaces it
                        // below.
                        launcherIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
                        imageView.setImageBitmap(launcherIcon);
                        nameView.setText(appInfo[0]);

                        /*select logo of app calendar*/
                        for (int i = 0; i < 3; i++) {
                            if (i == 2) {
                                int resId = appIconsArrayList.get(pit).getResourceId(i,0); //appInfoArrays[pit][2]
                                imageView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), resId));
                            }
                        }

                        /*OnClick*/
                        view.setOnClickListener (new View.OnClickListener() {
                            public void onClick(View v) {
                                // Installation is checked at click time, not when the list is
                                // built, so an app installed meanwhile is launched directly.
                                if (isPackageInstalled(packageName, getPackageManager())) {
                                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                                        startActivity(launchIntent);
                                } else {
                                        openMarketPage(packageName);
                                     }
                            }
                        });
                        themeList.addView(view);
                        // Margins are set after addView because a view inflated with a null parent
                        // has no layout params until the LinearLayout gives it default ones;
                        // before that, setViewMargins would do nothing. The 50 is a bottom gap in
                        // pixels.
                        setViewMargins(view, 0, 0, 0, 50);
                    }
                };
            };
            // Recycling waits until every row is built, since icon ids are read from these arrays
            // during that loop; null slots from skipped entries are passed over.
            for (TypedArray appIconsArray : appIconsArrayList) {
                if (appIconsArray != null) {
                    appIconsArray.recycle();
                }
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    void openMarketPage(String packageName)
    {
        Uri marketUri;
        Intent marketIntent = null;
        // The market scheme is tried first and opens a store app if one handles it.
        marketUri = Uri.parse("market://details?id="+packageName);
        marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
        // These flags keep the store page out of this app's history and open it as a separate task
        // document.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        marketIntent.addFlags(flags);
        try {
            startActivity(marketIntent);

        } catch (ActivityNotFoundException anfe) {
            // With no handler for market links, the same page is opened as a web address instead.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="+packageName)));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_theme);

        LinearLayout migrationRow =(LinearLayout)findViewById(R.id.rMigration);
        migrationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ThemeActivity.this, MigrateHistoryActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout back =(LinearLayout)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        populateThemeList();

    }
}
