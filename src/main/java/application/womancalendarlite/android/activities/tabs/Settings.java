/*
 * Builds the settings screen of a cycle calendar and routes each row tap to a dialog, another
 * screen, or a direct preference write. onCreate finds the views, shows current values read from
 * the shared cycle settings store, and attaches listeners. Most rows use SettingsClickListener,
 * which records its action code in pendingAction before opening a dialog. Each dialog opened that
 * way has buttons that reset pendingAction to -1, and its Save button calls refreshValues, which
 * reads pendingAction to know which value to store and redraw. Checkbox state lives in the
 * "setting preferences" SharedPreferences under CHECKBOX1 to CHECKBOX3 and is restored in
 * onResume, while the password and secret question go through SecurityPrefs.
 */
package application.womancalendarlite.android.activities.tabs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.activities.app.ThemeActivity;
import application.womancalendarlite.android.application.Globals;
import application.womancalendarlite.android.migrate.MigrateHistoryActivity;
import application.womancalendarlite.widget.MyCalendarWidgetActivity;
import app.backup.ui.BackupFragment;
import app.core.BackupStore;
import app.cycledata.CycleDataSource;
import org.koin.java.KoinJavaComponent;
import app.drive.DriveHelper;
import calendar.model.BaseSection;
import kotlin.Lazy;
import app.picker.CycleSettings;
import app.picker.NumericPicker;
import app.picker.SecurityPrefs;
import app.state.ResponseState;

/**
 * Extends AppCompatActivity so it can host the backup fragment through the support fragment
 * manager.
 */
public class Settings extends AppCompatActivity {
    /**
     * Tappable rows that wrap the two reminder checkboxes and the password checkbox; a tap on the
     * row flips the box, and the boxes get no listener of their own here.
     */
    LinearLayout remindFertileLayout;
    LinearLayout remindOvulationLayout;
    LinearLayout usePasswordLayout;

    /**
     * Value labels beside the setting rows; onCreate fills them from stored values, and
     * refreshValues or refreshAllValues rewrite them after edits.
     */
    TextView modeView;
    TextView lengthCycleView;
    TextView lengthMenstrView;
    TextView minLengthView;
    TextView maxLengthView;

    CheckBox remindFertileCheck;
    CheckBox remindOvulationCheck;

    /**
     * Mirrors the CHECKBOX3 preference; the password dialog handlers uncheck it whenever no
     * password ends up stored.
     */
    CheckBox usePasswordCheck;
    /**
     * Created once in onCreate; holds the password, secret question and answer, and is cleared by
     * resetSettings.
     */
    SecurityPrefs securityPrefs;

    /**
     * The "setting preferences" file; the password handlers open the same file by name through
     * getSharedPreferences, so both paths write the same CHECKBOX3 key.
     */
    SharedPreferences prefs;
    /**
     * Set only by createModeAdapter from cycleSettings; the mode rows register their radio buttons
     * with it, and a row tap calls select on it.
     */
    BaseSection modeSelector;
    /**
     * Shared settings store taken from Globals; it hands out the four numeric pickers and the
     * calculation mode and saves their edited values.
     */
    CycleSettings cycleSettings;

    Resources resources;

    /**
     * Fetched from Globals in the constructor, before onCreate runs, and applied to the screen's
     * labels by applyTypeface.
     */
    Typeface typeface;
    /**
     * A space plus the localized days word, built in onCreate; setValueText appends it to every
     * numeric value.
     */
    String daysSuffix;
    /**
     * Koin resolves these lazily on the first getValue call, which happens only inside
     * resetAllData and its background sync.
     */
    private final Lazy<DriveHelper> driveHelper = KoinJavaComponent.inject(DriveHelper.class);
    private final Lazy<BackupStore> backupStore = KoinJavaComponent.inject(BackupStore.class);

    // id of the settings dialog that is open, -1 when none
    int pendingAction = -1;

    public Settings() {
        super();
        typeface = Globals.getTypeface();
    }


    void initHeader(){


    }

    void setCustomTitle(AlertDialog.Builder builder, TextView titleView){

        builder.setCustomTitle(titleView);

    }


    void setupExtras(){


    }

    /**
     * Action code 6 opens the password dialog through SettingsClickListener.
     */
    void setupChangePassword(){
        LinearLayout savePasswordLayout = (LinearLayout) findViewById(R.id.changePasswordLayout);
        savePasswordLayout.setOnClickListener(new SettingsClickListener(6));

    }



    /**
     * Action code 5 opens the secret question dialog.
     */
    void setupChangeSecretQuestion(){
        LinearLayout saveSQ = (LinearLayout) findViewById(R.id.changeSecretQuestionLayout);
        saveSQ.setOnClickListener(new SettingsClickListener(5));
    }

    /**
     * setCancelable(false) stops the back key and outside taps from closing the dialog, so it ends
     * only through one of these buttons and pendingAction is always cleared. The positive slot
     * carries the Close label and only clears pendingAction; the negative slot carries Save and
     * runs refreshValues before clearing it, because refreshValues picks what to save from
     * pendingAction.
     */
    void addSaveCloseButtons(AlertDialog.Builder builder) {
        String buttonClose = resources.getString(R.string.close);
        String buttonSave = resources.getString(R.string.save);

        builder.setCancelable(false).setPositiveButton(buttonClose, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                pendingAction = -1;
            }
        }
        ).setNegativeButton(buttonSave, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){

                refreshValues();
                pendingAction = -1;


            }
        });
    }

    /**
     * Used by both reset dialogs; the flag picks which reset the Yes button runs. The No label
     * sits in the positive slot and Yes in the negative slot, and both clear pendingAction.
     */
    void addYesNoButtons(AlertDialog.Builder builder, boolean settingsReset) {
        String buttonYes = resources.getString(R.string.yes);
        String buttonNo = resources.getString(R.string.no);

        builder.setPositiveButton(buttonNo, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                pendingAction = -1;
            }
        }
        );
        builder.setNegativeButton(buttonYes, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){

                // For a settings reset the password preference is written false and committed
                // synchronously first; resetSettings then unchecks the box and clears
                // SecurityPrefs, so the box and CHECKBOX3 agree when onResume restores them.
                if (settingsReset){
                    SharedPreferences.Editor prefedit = prefs.edit();
                    prefedit.putBoolean("CHECKBOX3", false);
                    prefedit.commit();
                    resetSettings();
                } else {
                    resetAllData();
                }
                pendingAction = -1;
            }
        });
    }

    /**
     * Cycle length, period length, min and max use codes 1 to 4; showCycleDialog maps each code to
     * its picker, and refreshValues saves by the same code.
     */
    void setupCycleLength(){
        LinearLayout cycleLenL = (LinearLayout) findViewById(R.id.setLengthOfCycle);
        cycleLenL.setOnClickListener(new SettingsClickListener(1));

    }

    void setupMaxLength(){
        LinearLayout maxLenL = (LinearLayout) findViewById(R.id.maxL);
        maxLenL.setOnClickListener(new SettingsClickListener(4));
    }

    void setupLengthMenstr(){
        LinearLayout lengthMenstrL = (LinearLayout) findViewById(R.id.lengthMenstr);
        lengthMenstrL.setOnClickListener(new SettingsClickListener(2));
    }

    /**
     * Opens the history migration screen directly; no action code or pendingAction is involved.
     */
    void setupMigrateTheme(){
        LinearLayout migrateThemeL = (LinearLayout) findViewById(R.id.migratingThemeL);
        migrateThemeL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.this, MigrateHistoryActivity.class);
                Settings.this.startActivity(intent);
            }
        });
    }

    void setupMinLength(){
        LinearLayout minLenL = (LinearLayout) findViewById(R.id.minL);
        minLenL.setOnClickListener(new SettingsClickListener(3));
    }

    /**
     * Code 0 opens the mode list instead of a numeric picker.
     */
    void setupMode(){

        LinearLayout modeL = (LinearLayout) findViewById(R.id.mode);
        modeL.setOnClickListener(new SettingsClickListener(0));
    }

    /**
     * Only passes the new state to the notifier from Globals; the row listener in onCreate has
     * already stored it under CHECKBOX1.
     */
    void setRemindFertile(boolean isChecked){
        Globals.getInstance().getNotifier().setFertileReminder(isChecked);

    }

    /**
     * Only passes the new state to the notifier; the row listener in onCreate has already stored
     * it under CHECKBOX2.
     */
    void setRemindOvulation(boolean isChecked){
        Globals.getInstance().getNotifier().setOvulationReminder(isChecked);

    }

    /**
     * Tries the store app first through a market URI; if no activity can handle it, the
     * ActivityNotFoundException branch opens the web page for the same package. NO_HISTORY keeps
     * the store page out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it in its
     * own task.
     */
    void setupEstimate(){
        View rateView = findViewById(R.id.rEstimate);
        rateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent openIntent = new Intent(Intent.ACTION_VIEW, uri);
                openIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(openIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

    }
    /**
     * Swaps the backup fragment into the container view under the tag GoogleDriveFragment; adding
     * the transaction to the back stack lets Back return to the settings layout instead of closing
     * the activity.
     */
    void showGoogleDriveFragment(View view){

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.container, BackupFragment.newInstance(), "GoogleDriveFragment");
        fragmentTransaction.addToBackStack(null);

        fragmentTransaction.commit();

    }

    /**
     * The backup screen replaces the settings content inside this activity rather than starting a
     * new one.
     */
    void setupRecovery(){
        View recoveryView = findViewById(R.id.rRecovery);
        recoveryView.setOnClickListener(v -> showGoogleDriveFragment(v));
    }

    /**
     * Code 10 asks for confirmation before clearing all history.
     */
    void setupDeleteAll(){
        LinearLayout deleteAllL = (LinearLayout) findViewById(R.id.rDeleteAll);
        deleteAllL.setOnClickListener(new SettingsClickListener(10));
    }

    /**
     * Code 9 asks for confirmation before restoring default settings.
     */
    void setupSettingsByDefault(){
        LinearLayout settingsByDefaultL = (LinearLayout) findViewById(R.id.rSettingsByDefault);
        settingsByDefaultL.setOnClickListener(new SettingsClickListener(9));
    }

    void setupShare(){
        View shareView = findViewById(R.id.rShare);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String textM = getResources().getString(R.string.share_message);
                // replaceFirst treats "ooo" as a regular expression and the link as a replacement
                // string; neither holds regex or group characters, so the first literal "ooo" in
                // the message becomes the store link.
                String message = textM.replaceFirst("ooo", "http://play.google.com/store/apps/details?id="+getPackageName());
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                shareIntent.setType("text/plain");
                PackageManager packageManager = getPackageManager();
                // Sending goes ahead only when at least one installed app accepts plain text,
                // which keeps startActivity from throwing ActivityNotFoundException; otherwise the
                // tap does nothing.
                List<ResolveInfo> activities = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                boolean isIntentSafe = activities.size() > 0;
                if (isIntentSafe) {
                    startActivity(shareIntent);
                }
            }
        });

    }

    /**
     * Opens the theme screen as a separate activity.
     */
    void setupTheme(){
        View themeView = findViewById(R.id.rTheme);
        themeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Settings.this, ThemeActivity.class);
                Settings.this.startActivity(intent);
            }
        });

    }

    /**
     * Needs onCreate to have assigned the five value views first; the remaining labels are looked
     * up by id, and each must exist as a TextView in the settings layout, or the cast or the call
     * fails.
     */
    void applyTypeface() {
        modeView.setTypeface(typeface);
        lengthCycleView.setTypeface(typeface);
        lengthMenstrView.setTypeface(typeface);
        minLengthView.setTypeface(typeface);
        maxLengthView.setTypeface(typeface);

        ((TextView) findViewById(R.id.tmode)).setTypeface(typeface);
        ((TextView) findViewById(R.id.lengthC)).setTypeface(typeface);
        ((TextView) findViewById(R.id.lengthC)).setTypeface(typeface);
        ((TextView) findViewById(R.id.lengthM)).setTypeface(typeface);
        ((TextView) findViewById(R.id.minLength)).setTypeface(typeface);
        ((TextView) findViewById(R.id.maxLength)).setTypeface(typeface);

        ((TextView) findViewById(R.id.remindFP)).setTypeface(typeface);
        ((TextView) findViewById(R.id.changeSQ)).setTypeface(typeface);

        ((TextView) findViewById(R.id.migratingTheme)).setTypeface(typeface);

        ((TextView) findViewById(R.id.changePS)).setTypeface(typeface);

        ((TextView) findViewById(R.id.settingsByDefault)).setTypeface(typeface);

        ((TextView) findViewById(R.id.estimate)).setTypeface(typeface);
        ((TextView) findViewById(R.id.share)).setTypeface(typeface);
        ((TextView) findViewById(R.id.recovery)).setTypeface(typeface);

        ((TextView) findViewById(R.id.deleteAll)).setTypeface(typeface);

        ((TextView) findViewById(R.id.remindNM)).setTypeface(typeface);
        ((TextView) findViewById(R.id.usePS)).setTypeface(typeface);
        ((TextView) findViewById(R.id.theme)).setTypeface(typeface);
        ((TextView) findViewById(R.id.widget)).setTypeface(typeface);

    }


    /**
     * Set text view value and append days
     */
    void setValueText(TextView view, int days){
        // Example: for 28 the label reads 28 followed by daysSuffix; onCreate must set daysSuffix
        // before any call, or the text ends in the word null.
        view.setText(days+daysSuffix);

    }

    /**
     * The index must be inside mode_array; onCreate passes the stored CALCULATION MODE (default
     * 1), and refreshValues passes what saveCalculationMode returns. The text is lowercased with
     * the device's default locale.
     */
    void setModeText(int index){

        String[] modeArr = resources.getStringArray(R.array.mode_array);
        String text = modeArr[index];
        modeView.setText(text.toLowerCase());
    }



    void setupWidget(){
        View widgetView = findViewById(R.id.rWidget);
        widgetView.setOnClickListener(view -> openWidgetActivity(view));
    }

    /**
     * Opens the widget screen as a separate activity on top of settings.
     */
    void openWidgetActivity(View view){

        Intent intent = new Intent(this, MyCalendarWidgetActivity.class);
        startActivity(intent);
    }

    /**
     * Save the value edited in the open dialog and show it
     */
    void refreshValues(){
        int iValue;
        TextView view;
        // pendingAction still holds the code of the dialog whose Save was pressed, because the
        // Save button clears it only after this returns; -1 or any code above 4 matches no case,
        // and only the reminder update below runs.
        switch (pendingAction) {
            case 0://mode
                // Example: pendingAction 0 stores the selected mode, and the returned index picks
                // the label, so index 2 shows the third entry of mode_array in lower case.
                iValue = cycleSettings.saveCalculationMode();
                setModeText(iValue);
                break;
            case 1://cycle length
                iValue = cycleSettings.saveCycleLength();
                view = lengthCycleView;
                setValueText(view, iValue);
                break;
            case 2://period length
            case 3://min length
                // Period length and min length share saveSetting, keyed by the same action code
                // the dialog used.
                iValue = cycleSettings.saveSetting(pendingAction);
                if (pendingAction==2){
                    view = lengthMenstrView;
                }else{
                    view = minLengthView;
                    // Saving the min length also redraws the cycle length row from the cycle
                    // picker, so that row shows whatever value the picker holds after the save;
                    // case 4 does the same for the max length.
                    setValueText(lengthCycleView, cycleSettings.getCyclePicker().loadValue());
                }

                setValueText(view, iValue);
                break;
            case 4://max length
                iValue = cycleSettings.saveSetting(pendingAction);
                view = maxLengthView;
                setValueText(view, iValue);
                setValueText(lengthCycleView, cycleSettings.getCyclePicker().loadValue());
                break;
        }
        // Reminders are updated after every Save, even when no case matched, so they follow the
        // newly stored cycle values.
        Globals.getInstance().getNotifier().updateReminders();

    }


    /**
     * Redraws all five rows from the store without saving anything; resetSettings calls it after
     * cycleSettings.resetDefaults so the screen shows the reset values. The mode comes from the
     * selector's current index rather than from readInt.
     */
    void refreshAllValues(){
        int modeVal = cycleSettings.getCalculationMode().getSelectedIndex();
        int lengthC = cycleSettings.getCyclePicker().loadValue();
        int lengthM = cycleSettings.getPeriodPicker().loadValue();
        int minLength0 = cycleSettings.getMinPicker().loadValue();
        int maxLength0 = cycleSettings.getMaxPicker().loadValue();

        setModeText(modeVal);
        setValueText(lengthCycleView, lengthC);
        setValueText(lengthMenstrView, lengthM);
        setValueText(minLengthView, minLength0);
        setValueText(maxLengthView, maxLength0);

        setValueText(lengthCycleView, cycleSettings.getCyclePicker().loadValue());

    }

    /**
     * Reuses the secret question layout with only the first field and title visible. The password
     * is saved from the negative Save slot; cancel, empty input and a dismiss with nothing stored
     * all turn the use-password box and CHECKBOX3 off. The dialog shows only while the activity is
     * not finishing, so it is never attached to an activity that is closing.
     */
    void showChangePasswordDialog(){
        final AlertDialog.Builder builder = createStyledDialogBuilder();
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.change_secret_question,
                null, true);

        TextView m_title1 = (TextView) layout.findViewById(R.id.title1);
        if (NumericPicker.highlightEnabled){
            m_title1.setTextColor(getResources().getColor(R.color.months_color));
        }
        final EditText edit1= (EditText) layout.findViewById(R.id.edit1);
        EditText edit2= (EditText) layout.findViewById(R.id.edit2);
        // The second input and its title are hidden because a password needs one field.
        edit2.setVisibility(View.GONE);

        // The stored password is kept hashed, so the field starts empty.

        TextView title1 = (TextView) layout.findViewById(R.id.title1);
        TextView title2 = (TextView) layout.findViewById(R.id.title2);
        title1.setText(resources.getString(R.string.enter_pass));
        title2.setVisibility(View.GONE);

        String text = getResources().getString(R.string.change_password);
        TextView titleView = createEmptyDialogTitle();
        titleView.setText(text);

        setCustomTitle(builder, titleView);

        builder.setView(layout);

        String buttonSave = resources.getString(R.string.save);
        builder.setPositiveButton(resources.getString(R.string.cancel),
                (dialog, which) -> onPasswordDialogCancel(dialog, which));

        builder.setNegativeButton(buttonSave,
                (dialog, which) -> onPasswordSave(edit1, dialog, which));

        final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        Dialog dialog = builder.create();
        dialog.setOnShowListener(d -> showKeyboard(imm, edit1, d));
        // AlertDialog buttons dismiss the dialog, so this listener runs after any button as well
        // as after a back press. It is the last point where the box can be undone when no password
        // was stored.
        dialog.setOnDismissListener(this::onPasswordDismiss);
        if (!this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Cancel keeps an already stored password; only when none exists is the box unchecked and
     * CHECKBOX3 written false, using apply, which writes in the background.
     */
    private void onPasswordDialogCancel(DialogInterface dialog, int which) {
        if (!securityPrefs.hasPassword()){// if no password yet, uncheck CheckBox
            usePasswordCheck.setChecked(false);
            SharedPreferences settingPrefs = getSharedPreferences("setting preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = settingPrefs.edit();
            prefEditor.putBoolean("CHECKBOX3", false);
            prefEditor.apply();
        }
        pendingAction = -1;
    }

    /**
     * Input that is empty after trimming is refused: the box and CHECKBOX3 go off and a short
     * toast shows. Otherwise the text is stored exactly as typed, so " ab " is stored with its
     * spaces, not as "ab".
     */
    private void onPasswordSave(EditText edit1, DialogInterface dialog, int which) {
        String password = edit1.getText().toString();
        if (password.trim().length() == 0){
            usePasswordCheck.setChecked(false);
            SharedPreferences settingPrefs = getSharedPreferences("setting preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = settingPrefs.edit();
            prefEditor.putBoolean("CHECKBOX3", false);
            prefEditor.apply();
            pendingAction = -1;
            Toast.makeText(getApplicationContext(), R.string.empty_str,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        securityPrefs.setPassword(password);
        // hasPassword is checked again after setPassword so the box reflects what SecurityPrefs
        // actually holds; CHECKBOX3 is left to the dismiss listener, which writes it false in that
        // case.
        if (!securityPrefs.hasPassword()){ // in case password not set
            usePasswordCheck.setChecked(false);
        }
        pendingAction = -1;
    }

    /**
     * SHOW_IMPLICIT asks for the soft keyboard without forcing it; it is called from the show
     * listener, so the field is already on screen.
     */
    private static void showKeyboard(InputMethodManager imm, EditText editText, DialogInterface d) {
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void onPasswordDismiss(DialogInterface dialog) {
        // only turn password use off when no password has been stored
        if (!securityPrefs.hasPassword()) {
            usePasswordCheck.setChecked(false);
            SharedPreferences settingPrefs = getSharedPreferences("setting preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = settingPrefs.edit();
            prefEditor.putBoolean("CHECKBOX3", false);
            prefEditor.apply();
        }
        pendingAction = -1;
    }

    /**
     * Fills the question field from SecurityPrefs and leaves the answer field empty. Save writes
     * both fields as typed, so saving with an empty answer stores an empty answer; Cancel only
     * clears pendingAction.
     */
    void showChangeSecretQuestionDialog(){
        final AlertDialog.Builder builder = createStyledDialogBuilder();
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.change_secret_question,
                null, true);
        TextView title1 = (TextView) layout.findViewById(R.id.title1);
        TextView title2 = (TextView) layout.findViewById(R.id.title2);
        if (NumericPicker.highlightEnabled){
            int highlight = getResources().getColor(R.color.months_color);
            title1.setTextColor(highlight);
            title2.setTextColor(highlight);
        }
        final EditText edit1= (EditText) layout.findViewById(R.id.edit1);
        final EditText edit2= (EditText) layout.findViewById(R.id.edit2);
        // getSecurityQuestion must not return null here, because equals is called on its result.
        String quest = securityPrefs.getSecurityQuestion();
        // "-1" marks an unset question, and the field then stays empty. The answer is kept hashed,
        // so its field starts empty.
        if (!quest.equals("-1"))
            edit1.setText(quest);
        String text = resources.getString(R.string.change_s_q);
        TextView titleView = createEmptyDialogTitle();
        titleView.setText(text);

        builder.setCustomTitle(titleView);

        builder.setView(layout);

        String buttonSave = resources.getString(R.string.save);
        builder.setPositiveButton(resources.getString(R.string.cancel), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                pendingAction = -1;
            }
        }
        );
        builder.setNegativeButton(buttonSave, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){

                String quest = edit1.getText().toString();
                String answer = edit2.getText().toString();
                securityPrefs.setSecurityQuestion(quest);
                securityPrefs.setSecurityAnswer(answer);
                pendingAction = -1;
            }
        });

        final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        Dialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                imm.showSoftInput(edit1, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        if (!this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * actionCode is 1 to 4, and any other value returns before a dialog is built. The
     * defaults handed to the picker (28, 4, 18, 45) are the same ones onCreate uses when reading
     * the stored values, so keep the two in step.
     */
    void showCycleDialog(int actionCode){

        // 28 is the cycle default and is kept for code 1; the other codes overwrite it. Example:
        // code 3 selects the min picker with a default of 18.
        int defaultValue = 28;
        NumericPicker npicker = null;
        switch (actionCode){
            case 1:
                npicker = cycleSettings.getCyclePicker();
                break;
            case 2:
                npicker = cycleSettings.getPeriodPicker();
                defaultValue = 4;
                break;
            case 3:
                npicker = cycleSettings.getMinPicker();
                defaultValue = 18;
                break;
            case 4:
                npicker = cycleSettings.getMaxPicker();
                defaultValue = 45;
                break;
            default:
                return;
        }
        final AlertDialog.Builder builder = createStyledDialogBuilder();

        String text;
        // When the dialog is opened through SettingsClickListener, pendingAction holds the same
        // code as actionCode, so code 2 gets the period title and codes 1, 3 and 4 get the cycle
        // title.
        if (pendingAction == 2){
            text = resources.getString(R.string.slm);
        } else {
            text = resources.getString(R.string.slc);
        }

        TextView cycleTitle = createEmptyDialogTitle();
        cycleTitle.setText(text);
        final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        LayoutInflater inflater = getLayoutInflater();
        View glayout = inflater.inflate(R.layout.cycle_layout,
                (ViewGroup)findViewById(R.id.tempL), true);

        EditText edit1= (EditText) glayout.findViewById(R.id.weight_field);

        ImageButton plusButton = (ImageButton) glayout.findViewById(R.id.plus_temp);
        ImageButton minusButton = (ImageButton) glayout.findViewById(R.id.minus_temp);
        // bind wires the text field and the minus and plus buttons to the chosen picker with the
        // default chosen above; the Save button later stores this picker's value through
        // refreshValues.
        npicker.bind(edit1, minusButton, plusButton, defaultValue);

        builder.setCustomTitle(cycleTitle);
        builder.setView(glayout);

        // Close only clears pendingAction; Save first stores the picker's value for the current
        // code.
        addSaveCloseButtons(builder);

        Drawable mDrawableMinus = this.getResources().getDrawable( R.drawable.bminus_selector);
        plusButton.setImageDrawable(this.getResources().getDrawable( R.drawable.bplus_selector));
        minusButton.setImageDrawable(mDrawableMinus);

        Dialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                imm.showSoftInput(edit1, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        if (!this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Uses the MyAppTheme2 style and clears the static highlight flag on NumericPicker each time;
     * the password and secret question dialogs read that flag after this call to decide whether to
     * tint their titles.
     */
    AlertDialog.Builder createStyledDialogBuilder(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAppTheme2);
        NumericPicker.highlightEnabled = false;
        return builder;
    }

    /**
     * Builds rows from a title array and a parallel typed array of icons, recycling row views
     * through an ItemHolder kept in the view tag. A position with no icon resource yields -1, and
     * the icon is then left as it is.
     */
    ListAdapter createHelpAdapter(final String[] array, final TypedArray ar, final int layoutItem){
        return new ArrayAdapter<String>(this.getApplicationContext(),
         layoutItem, array) {
            final LayoutInflater inflater=(LayoutInflater)getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ItemHolder holder;

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view=convertView;

                // A null convertView means a fresh row: inflate it, find its two views once and
                // keep them in the tag; recycled rows take their holder back from the tag.
                if (view==null) {
                    view=inflater.inflate(layoutItem, null);

                    holder=new ItemHolder();
                    holder.icon=(ImageView)view.findViewById(R.id.icon);
                    holder.title=(TextView)view.findViewById(R.id.title);

                    view.setTag(holder);
                }
                else {
                    holder=(ItemHolder)view.getTag();
                }

                holder.title.setText(array[position]);

                int imageId = ar.getResourceId(position, -1);
                if (imageId != -1) {

                    holder.icon.setImageResource(imageId);
                }

                return view;
            }

            class ItemHolder {
                ImageView icon;
                TextView title;
            }
        };

    }

    /**
     * Titles and icons come from two parallel arrays matched by position. The adapter gets a null
     * click listener, so tapping a row does nothing, and only Close ends the dialog.
     */
    void showHelpDialog(
        AlertDialog.Builder builder, Resources resources, TextView helpHeader){
        String[] array = resources.getStringArray(R.array.settings_help_array);
        TypedArray ar = getResources().obtainTypedArray(R.array.settings_help_drawable_array);
        int layoutItem = R.layout.help_item;
        setCustomTitle(builder, helpHeader);
        ListAdapter adapter = createHelpAdapter(array, ar, layoutItem);

        builder.setPositiveButton(resources.getString(R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setAdapter(adapter, null);
        builder.create();
        if (!this.isFinishing()) {
            builder.show();
        }
    }

    /**
     * Only actionCode 0 builds an adapter; any other value returns null.
     */
    ListAdapter createModeAdapter(final String[] m_modes_array, final TypedArray ar, final int layoutItem, int actionCode){
        if (actionCode==0) {
            // The selector is loaded from storage before any row is built, so selected reflects
            // the stored mode; each inflated row then registers its radio button with the
            // selector.
            modeSelector = cycleSettings.getCalculationMode();
            modeSelector.loadSelection();

            final int selected = modeSelector.getSelectedIndex();

            return new ArrayAdapter<String>(this.getApplicationContext(),
                    layoutItem, m_modes_array) {
                final LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ModeHolder holder;
                RadioButton radioButton;

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = convertView;
                    if (view == null) {
                        view = inflater.inflate(layoutItem, null);

                        holder = new ModeHolder();
                        holder.icon = (ImageView) view.findViewById(R.id.icon);
                        holder.title = (TextView) view.findViewById(R.id.title);

                        radioButton = (RadioButton) view.findViewById(R.id.radioB);
                        if (radioButton !=null){
                            radioButton.setBackgroundResource(R.drawable.mybuttonbackground);
                        }
                        modeSelector.addRadioButton(radioButton);
                        // Only the row at the stored index starts checked, and -1 means none.
                        // Example: selected 1 checks the second row.
                        if (selected == position && selected != -1) {

                            radioButton.setChecked(true);

                        }

                        view.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Row taps go to the selector; refreshValues calls
                                // saveCalculationMode when Save is pressed.
                                modeSelector.select(position);

                            }
                        });

                        view.setTag(holder);
                    }
                    else {
                        holder = (ModeHolder)view.getTag();
                    }

                    holder.title.setText(m_modes_array[position]);
                    holder.icon.setImageResource(ar.getResourceId(position, -1));

                    return view;
                }

                class ModeHolder {
                    ImageView icon;
                    TextView title;
                }
            };

        }

        return null;

    }


    /**
     * Opened with action code 0. The list rows handle taps themselves, since the adapter click
     * listener is null, and Save then stores the selection through case 0 of refreshValues.
     */
    void showModeDialog() {
        AlertDialog.Builder builder = createStyledDialogBuilder();

        String modesTitleText = resources.getString(R.string.mode);
        TextView modesTitle = createEmptyDialogTitle();
        modesTitle.setText(modesTitleText);

        String[] m_modes_array = resources.getStringArray(R.array.mode_array);
        TypedArray ar = getResources().obtainTypedArray(R.array.mode_drawable_array);

        builder.setCustomTitle(modesTitle);

        addSaveCloseButtons(builder);


        int layoutItem = R.layout.list_item3;
        ListAdapter adapter = createModeAdapter(m_modes_array, ar, layoutItem, 0);



        builder.setAdapter(adapter, null);
        builder.create();

        if (!this.isFinishing()) {
            builder.show();
        }
    }

    /**
     * Unlike the other dialogs, builds its title with createDialogTitle and never touches
     * pendingAction.
     */
    void showHelp(){
        AlertDialog.Builder builder = createStyledDialogBuilder();

        Resources resources = getResources();

        String text = resources.getString(R.string.help);
        TextView htitle = createDialogTitle(text);
        showHelpDialog(builder, resources, htitle);
    }

    /**
     * Action code 10; Yes runs resetAllData.
     */
    void showResetHistoryDialog(){
        AlertDialog.Builder builder = createStyledDialogBuilder();

        String titleText = resources.getString(R.string.reset_history_title);
        TextView titleView = createEmptyDialogTitle();
        titleView.setText(titleText);

        builder.setCustomTitle(titleView);
        builder.setMessage(resources.getString(R.string.reset_history_question));

        addYesNoButtons(builder, false);
        builder.create();
        if (!this.isFinishing()) {
            builder.show();
        }
    }

    /**
     * Action code 9; Yes turns the password preference off and runs resetSettings.
     */
    void showResetSettingsDialog(){
        AlertDialog.Builder builder = createStyledDialogBuilder();

        String titleText = resources.getString(R.string.reset_settings_title);
        TextView titleView = createEmptyDialogTitle();
        titleView.setText(titleText);

        builder.setCustomTitle(titleView);
        builder.setMessage(resources.getString(R.string.reset_settings_question));

        addYesNoButtons(builder, true);

        builder.create();
        if (!this.isFinishing()) {
            builder.show();
        }

    }

    /**
     * Missing keys read as false, so on a fresh install all three boxes show unchecked.
     */
    void restoreCheckBox(String key, CheckBox box){
        boolean isChecked = prefs.getBoolean(key, false);
        box.setChecked(isChecked);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        initHeader();


        resources = getResources();
        // SecurityPrefs and cycleSettings must exist before any listener below can fire, since
        // every dialog reads them.
        securityPrefs = new SecurityPrefs();

        prefs = getSharedPreferences("setting preferences", Context.MODE_PRIVATE);
        cycleSettings = Globals.getInstance().getSettingsStore();


        daysSuffix = " "+resources.getString(R.string.days);

        modeView = (TextView) findViewById(R.id.modeView);

        // These read defaults must match the ones in showCycleDialog: mode 1, cycle 28, period 4,
        // min 18, max 45.
        int cmode = cycleSettings.readInt("CALCULATION MODE", 1);
        setModeText(cmode);

        lengthCycleView = (TextView) findViewById(R.id.lengthCycle);
        int cycleLen = cycleSettings.readInt("LENGTHCYCLE", 28);
        setValueText(lengthCycleView, cycleLen);

        lengthMenstrView = (TextView) findViewById(R.id.lengthMV);
        int periodLen = cycleSettings.readInt("LMENSTRUATION", 4);
        setValueText(lengthMenstrView, periodLen);

        minLengthView = (TextView) findViewById(R.id.minLengthV);
        int minLength = cycleSettings.readInt("MIN_LENGTH", 18);
        setValueText(minLengthView, minLength);

        maxLengthView = (TextView) findViewById(R.id.maxLengthV);
        int maxLength = cycleSettings.readInt("MAX_LENGTH", 45);
        setValueText(maxLengthView, maxLength);

        remindFertileLayout = (LinearLayout) findViewById(R.id.relativeRemindFertile);
        remindFertileCheck = (CheckBox) findViewById(R.id.checkRemindFertile);
        remindFertileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row toggles the box: the new state is the opposite of the current one, is
                // committed synchronously under CHECKBOX1, and is then passed to the notifier.
                boolean isChecked = !remindFertileCheck.isChecked();
                remindFertileCheck.setChecked(isChecked);
                SharedPreferences.Editor prefEditor = prefs.edit();
                prefEditor.putBoolean("CHECKBOX1", isChecked);
                prefEditor.commit();
                setRemindFertile(isChecked);

            }
        });

        remindOvulationLayout = (LinearLayout) findViewById(R.id.relativeRemindOvulation);
        remindOvulationCheck = (CheckBox) findViewById(R.id.checkRemindOvulation);
        remindOvulationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = !remindOvulationCheck.isChecked();
                remindOvulationCheck.setChecked(isChecked);
                SharedPreferences.Editor prefEditor = prefs.edit();
                prefEditor.putBoolean("CHECKBOX2", isChecked);
                prefEditor.commit();
                setRemindOvulation(isChecked);
            }
        });


        usePasswordLayout = (LinearLayout) findViewById(R.id.relativeUsePassword);
        usePasswordCheck = (CheckBox) findViewById(R.id.usePasswordCheck);
        usePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = !usePasswordCheck.isChecked();
                // Turning the box on with no stored password opens the password dialog. The box
                // and CHECKBOX3 are set to true at once, and the dialog's cancel, empty-save and
                // dismiss handlers set them back to false if no password results. Turning it off
                // only writes false and keeps any stored password.
                if (isChecked && !securityPrefs.hasPassword()) {
                    showChangePasswordDialog();
                }
                usePasswordCheck.setChecked(isChecked);
                SharedPreferences.Editor prefEditor = prefs.edit();
                prefEditor.putBoolean("CHECKBOX3", isChecked);
                prefEditor.commit();
            }
        });

        // Each call looks up one row by id and attaches its listener, so these ids must exist in
        // the settings layout.
        setupMode();
        setupCycleLength();
        setupLengthMenstr();
        setupMinLength();
        setupMaxLength();
        setupMigrateTheme();

        setupChangeSecretQuestion();
        setupChangePassword();
        setupSettingsByDefault();

        setupDeleteAll();

        setupEstimate();
        setupShare();
        setupRecovery();
        setupTheme();
        setupWidget();

        setupExtras();

        Button helpButton = (Button) findViewById(R.id.question);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelp();
            }
        });



        // Runs last, after the five value views have been assigned above.
        applyTypeface();

    }

    @Override
    protected void onResume(){
        super.onResume();
        // Restored on every resume, so changes made to these preferences while away, such as by a
        // reset, show on return.
        restoreCheckBox("CHECKBOX1", remindFertileCheck);
        restoreCheckBox("CHECKBOX2", remindOvulationCheck);
        restoreCheckBox("CHECKBOX3", usePasswordCheck);

    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    /**
     * Callers set the text afterwards; the view is centered, with 10 pixel padding and a text size
     * of 20 scaled points.
     */
    TextView createEmptyDialogTitle(){
        TextView view = new TextView(this);
        view.setText("");
        view.setPadding(10, 10, 10, 10);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(20);
        view.setTextColor(Color.GRAY);
        return view;
    }

    /**
     * Same styling as createEmptyDialogTitle, with the text given up front.
     */
    TextView createDialogTitle(String titleText){
        TextView view = new TextView(this);
        view.setText(titleText);
        view.setPadding(10, 10, 10, 10);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(20);
        view.setTextColor(Color.GRAY);
        return view;
    }

    /**
     * Empties both the pending and the saved day state collections held by the data source, flags
     * the data as changed and reloads it, all on the calling thread. Only when the backup state is
     * AGREED does it start a plain background thread to sync the database through the drive
     * helper, so the UI thread does not wait for the sync.
     */
    void resetAllData() {
        Globals globals = Globals.getInstance();
        CycleDataSource db = globals.getCycleDataSource();
        db.getPendingDayStates().clear();
        db.getDayStates().clear();
        globals.setDataChanged(true);
        globals.reloadData();
        ResponseState state = backupStore.getValue().getBackupState();
        if (state == ResponseState.AGREED) {
            new Thread(this::syncDataInBackground).start();
        }
    }
    private void syncDataInBackground() {
        driveHelper.getValue().syncDatabase();
    }

    /**
     * Order matters: uncheck the box, wipe the password and secret question, restore the cycle
     * defaults, then redraw; refreshAllValues must come after resetDefaults, or the rows show the
     * old values. The null check covers a call made before onCreate assigned the box.
     */
    void resetSettings(){
        if (usePasswordCheck !=null) {
            usePasswordCheck.setChecked(false);
        }
        securityPrefs.clearAll();
        cycleSettings.resetDefaults();
        refreshAllValues();
    }



    /**
     * Each instance carries a fixed action code: 0 is the mode, 1 to 4 the numeric pickers, 5 the
     * secret question, 6 the password, 9 the settings reset and 10 the history reset.
     */
    class SettingsClickListener implements View.OnClickListener {
        final int actionCode;

        public SettingsClickListener(int actionCode) {
            this.actionCode = actionCode;
        }

        @Override
          public void onClick(View view) {

            // Stored before the dialog opens, because refreshValues and showCycleDialog read
            // pendingAction rather than the listener's own code. Codes with no case, such as 7 or
            // 8, reach showCycleDialog, which returns without showing a dialog.
            pendingAction = actionCode;
            if (actionCode == 0){

                showModeDialog();

            } else{

                switch (actionCode){
                    case 5://change secret question dialog
                        showChangeSecretQuestionDialog();
                        break;
                    case 6://change password dialog
                        showChangePasswordDialog();
                        break;
                    case 10:
                        showResetHistoryDialog();
                        break;
                    case 9:
                        showResetSettingsDialog();
                        break;
                    default:

                        showCycleDialog(actionCode);
                }




            }
        }

    }




}
