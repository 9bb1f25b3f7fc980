package app.state;

import androidx.lifecycle.v_2;

public final class StateHolder {
    private final v_2<Integer> liveData = new v_2<>();

    public final v_2<Integer> getLiveData() {
        return liveData;
    }
}
