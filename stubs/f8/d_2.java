// Stand-in for the Google API client's recoverable-auth exception (UserRecoverableAuthIOException of
// google-api-client-android, under its shrunk name f8.d_2): a Drive call that needs the user to grant
// access first; getIntent() is the screen that asks.
package f8;

import android.content.Intent;

import java.io.IOException;

public class d_2 extends IOException {
    private final Intent intent;

    public d_2(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public final Intent getIntent() {
        return new Intent(intent);
    }
}
