// Stand-in for the ads SDK's AdSize (com.google.android.gms.ads.AdSize under the app's shrunk name f5.g_2): the banner size of a mediation banner configuration. Only held.
package f5;

public class g_2 {
}
