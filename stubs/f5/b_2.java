// Stand-in for the ads SDK's AdFormat (com.google.android.gms.ads.AdFormat under the app's shrunk name f5.b_2): the format of a mediation configuration. Only held.
package f5;

public class b_2 {
}
