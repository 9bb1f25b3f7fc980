/*
 * Fluent builder contract: both setters return the builder so calls can be chained before build()
 * produces an AdBundle.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.internal.ads.s01;

public interface AdLoaderBuilder {

    AdBundle build();

    AdLoaderBuilder setListener(AdListener adListener);

    AdLoaderBuilder setRequestOptions(s01 requestOptions);
}
