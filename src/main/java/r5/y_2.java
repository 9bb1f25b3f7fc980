package r5;

import n5.p2_2;

/**
 * Exposes a p2_2 from getVideoController.
 */
public interface y_2 {
    p2_2 getVideoController();
}
