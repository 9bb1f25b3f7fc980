package banner;

/** A banner ad that has been loaded. */
public class LoadedAd {
}
