/*
 * Stores the app password, security question and answer as strings in the Globals preferences,
 * with "-1" marking an unset entry. Password and answer pass through orDefault and then protect,
 * which salts and hashes them. The question is stored as given. matches checks a typed value
 * against a stored one by hashing it again with the stored salt. clearAll writes the unset marker
 * to all three keys.
 */
package app.picker;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import application.womancalendarlite.android.application.Globals;

import app.calendar.ui.TagLogger;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SecurityPrefs {

    SharedPreferences prefs;

    public SecurityPrefs() {
        Globals g = Globals.getInstance();
        prefs = g.getPreferences();
    }

    /**
     * Null or whitespace-only input becomes "-1", so blank entries read back as unset.
     */
    String orDefault(String str) {



        if (str == null) {
            return "-1";
        } else {
            if(str.trim().length() == 0) {
                return "-1";
            }

            return str;
        }

    }

    /**
     * The password and the answer are kept as "pbkdf2$salt$hash" (Base64), never as typed; "-1" stays
     * the unset marker. A value stored before hashing is compared as it is.
     */
    public static boolean matches(String stored, String typed) {
        // stored must not be null; the getters supply "-1" when a key is absent.
        if (!stored.startsWith(HASH_PREFIX)) {
            return stored.equals(typed);
        }
        // The salt is the Base64 text between the prefix and the next '$'. Hashing typed with that
        // salt must reproduce the whole stored string exactly.
        String salt = stored.substring(HASH_PREFIX.length(), stored.indexOf('$', HASH_PREFIX.length()));
        return hash(typed, Base64.decode(salt, Base64.NO_WRAP)).equals(stored);
    }

    static final String HASH_PREFIX = "pbkdf2$";

    static String hash(String secret, byte[] salt) {
        try {
            // Uses PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit key. The salt is kept in
            // the result so matches can rebuild the same inputs.
            PBEKeySpec spec = new PBEKeySpec(secret.toCharArray(), salt, 10000, 256);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return HASH_PREFIX + Base64.encodeToString(salt, Base64.NO_WRAP) + "$"
                    + Base64.encodeToString(key, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String protect(String secret) {
        // The unset marker is kept in plain form so hasPassword can still recognise it.
        if (secret.equals("-1")) {
            return secret;
        }
        byte[] salt = new byte[16];
        // Each call draws a fresh 16-byte salt, so saving the same secret twice gives different
        // strings. That is why comparison must go through matches rather than equals.
        new SecureRandom().nextBytes(salt);
        return hash(secret, salt);
    }

    public String getPassword() {
        return prefs.getString("PASSWORD", "-1");
    }

    public String getSecurityQuestion() {
        return prefs.getString("SQ", "-1");
    }

    public String getSecurityAnswer() {
        return prefs.getString("SQAnswer", "-1");
    }

    public boolean hasPassword() {
        return !(getPassword()).equals("-1");
    }

    public void clearAll() {
        setPassword("-1");
        setSecurityQuestion("-1");
        setSecurityAnswer("-1");
    }

    public void setPassword(String password) {

        String s = protect(orDefault(password));

        Editor editor = prefs.edit();

        editor.putString("PASSWORD", s);

        editor.commit();

    }

    public void setSecurityQuestion(String question) {

        String s = orDefault(question);

        TagLogger.logVerbose("setSQ  = " + s);

        Editor editor = prefs.edit();

        editor.putString("SQ", s);

        editor.commit();
    }

    public void setSecurityAnswer(String answer) {

        String s = protect(orDefault(answer));

        // the answer itself is a secret and is not logged
        TagLogger.logVerbose("setAnswer");

        Editor editor = prefs.edit();

        editor.putString("SQAnswer", s);

        editor.commit();
    }

}
