package services;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import banner.LoadedAd;

/** Holds the banner layout that PassActivity inflates, and the state of the loaded banner. */
public class AppService {

    private View adLayout;
    private final MutableLiveData<LoadedAd> loadedAd = new MutableLiveData<>();

    public void setAdLayout(View layout) {
        adLayout = layout;
    }

    public View adContainer() {
        return adLayout;
    }

    // The banner layout also holds the ListView that the calendar's dialogs reuse.
    public View getDialogView() {
        return adLayout;
    }

    public LiveData<LoadedAd> loadedAd() {
        return loadedAd;
    }
}
