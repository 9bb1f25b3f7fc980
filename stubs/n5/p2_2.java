// Stand-in for the ads SDK's internal video-controller interface (com.google.android.gms.ads.internal.client, shrunk name n5.p2_2). Only returned by r5.y_2.
package n5;

public interface p2_2 {
}
