package services;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import application.WomanCalendarLite.nature.R;
import banner.LoadedAd;

/**
 * Holds the banner layout that PassActivity inflates, the state of the loaded banner, and the view
 * of the calendar's day-options dialog.
 */
public class AppService {

    private View adLayout;
    private final MutableLiveData<LoadedAd> loadedAd = new MutableLiveData<>();
    private final View dialogView;

    public AppService(Context context) {
        dialogView = LayoutInflater.from(context).inflate(R.layout.day_options, null);
    }

    public void setAdLayout(View layout) {
        adLayout = layout;
    }

    public View adContainer() {
        return adLayout;
    }

    // One view, holding the ListView that the calendar's day dialogs reuse.
    public View getDialogView() {
        return dialogView;
    }

    public LiveData<LoadedAd> loadedAd() {
        return loadedAd;
    }
}
