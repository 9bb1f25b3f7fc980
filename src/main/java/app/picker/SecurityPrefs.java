package app.picker;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import application.womancalendarlite.android.application.Globals;

import app.calendar.ui.TagLogger;

public class SecurityPrefs {

    SharedPreferences prefs;

    public SecurityPrefs() {
        Globals g = Globals.getInstance();
        prefs = g.getPreferences();
    }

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

    public void setPassword(String pswrd) {

        String s = orDefault(pswrd);

        Editor editor = prefs.edit();

        editor.putString("PASSWORD", s);

        editor.commit();

    }

    public void setSecurityQuestion(String SQ) {

        String s = orDefault(SQ);

        TagLogger.logVerbose("setSQ  = " + s);

        Editor editor = prefs.edit();

        editor.putString("SQ", s);

        editor.commit();
    }

    public void setSecurityAnswer(String Answer) {

        String s = orDefault(Answer);

        // the answer itself is a secret and is not logged
        TagLogger.logVerbose("setAnswer");

        Editor editor = prefs.edit();

        editor.putString("SQAnswer", s);

        editor.commit();
    }

}
