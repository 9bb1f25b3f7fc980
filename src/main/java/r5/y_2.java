package r5;

import com.google.android.gms.ads.internal.client.IVideoController;

/**
 * Exposes an IVideoController from getVideoController.
 */
public interface y_2 {
    IVideoController getVideoController();
}
