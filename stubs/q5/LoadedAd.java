// Stand-in for the ads SDK's loaded ad (the T of AdLoadCallback, package q5 of the app's shrunk build). No ad loads here, so none is ever made.
package q5;

public class LoadedAd {
}
