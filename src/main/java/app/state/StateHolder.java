package app.state;

import androidx.lifecycle.MutableLiveData;

/**
 * Exposes one MutableLiveData of Integer, created once and shared by every caller of getLiveData.
 */
public final class StateHolder {
    private final MutableLiveData<Integer> liveData = new MutableLiveData<>();

    public final MutableLiveData<Integer> getLiveData() {
        return liveData;
    }
}
