// Stand-in for the ads SDK's VideoController (com.google.android.gms.ads.VideoController): the video controller a
// native ad mapper holds. Only held and passed.
package com.google.android.gms.ads;

public class VideoController {
}
