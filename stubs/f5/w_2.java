// Stand-in for the ads SDK's VideoController (com.google.android.gms.ads.VideoController under the app's shrunk name f5.w_2): the video controller a native ad mapper holds. Only held and passed.
package f5;

public class w_2 {
}
