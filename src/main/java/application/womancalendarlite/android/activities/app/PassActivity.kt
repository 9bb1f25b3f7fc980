/*
 * Guards the calendar behind an optional password at launch. onCreate applies the saved locale,
 * sends narrow screens to ExitActivity, and shows the lock layout with a banner ad. When the
 * CHECKBOX3 preference is off, it goes straight to CalendarTabActivity. With it on, the OK button
 * checks the typed text against SecurityPrefs, and the security button opens a dialog that checks
 * a secret answer instead; either match calls openCalendar, which also finishes this activity.
 */
package application.womancalendarlite.android.activities.app

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import application.WomanCalendarLite.nature.R
import application.womancalendarlite.android.activities.tabs.CalendarTabActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import org.koin.core.component.KoinComponent
import org.koin.java.KoinJavaComponent
import app.picker.SecurityPrefs
import services.AppService
import java.util.Locale

class PassActivity : AppCompatActivity(), KoinComponent {
    /**
     * Read by checkPassword and, through getSecurityPrefs, by the inner listener, so both checks
     * use the same stored values.
     */
    private var securityPrefs = SecurityPrefs()
    private val appService: Lazy<AppService> = KoinJavaComponent.inject(AppService::class.java)

    /**
     * Set only on the password path of onCreate; checkPassword dereferences it with !!, which
     * holds because the OK button is wired only after it is assigned.
     */
    private var passwordField: EditText? = null
    private var securityButton: Button? = null

    // Screens narrower than this are sent to ExitActivity.
    private val isWideScreen: Boolean
        get() {
            // Width is in raw pixels and the test is strict: a display exactly 310 px wide also
            // counts as narrow.
            return resources.displayMetrics.widthPixels > 310
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Called before the try block, so a failure here is not covered by the fallback below.
        MobileAds.initialize(this) {
            Log.v("PPP", "PPP onInitializationComplete --->>> ")
        }

        try {
            // Runs before setContentView so the layout inflates its strings in the stored
            // language.
            applyStoredLocale()

            if (!isWideScreen) {
                startActivity(Intent(this, ExitActivity::class.java))
                finish()
                return
            }

            setContentView(R.layout.pass)
            showBannerAd()

            // CHECKBOX3 turns the lock on; when it is unset or false no password is asked, and the
            // activity forwards and finishes.
            val prefs = getSharedPreferences("setting preferences", MODE_PRIVATE)
            if (!prefs.getBoolean("CHECKBOX3", false)) {
                openCalendar()
                return
            }

            passwordField = findViewById<View>(R.id.password) as EditText
            securityButton = findViewById<View>(R.id.security) as Button

            (findViewById<View>(R.id.okButton) as Button).setOnClickListener {
                onPasswordSubmit()
            }

            securityButton!!.setOnClickListener(SecurityQuestionClickListener())

        } catch (e: Exception) {
            // With the password lock on, a failed setup must not open the calendar unasked.
            if (getSharedPreferences("setting preferences", MODE_PRIVATE).getBoolean("CHECKBOX3", false)) {
                Log.e("PassActivity", "setup failed", e)
                finish()
            } else {
                openCalendar()
            }
        }
    }

    private fun showBannerAd() {
        // The ad layout is inflated without a parent and handed to AppService rather than added to
        // this screen.
        val layout = layoutInflater.inflate(R.layout.ad_view, null) as LinearLayout

        val adView = layout.findViewById<AdView>(R.id.adView)
        adView.loadAd(AdRequest.Builder().build())
        adView.setVisibility(View.VISIBLE)
        adView.setAdListener(AdLoadListener())

        appService.value.setAdLayout(layout)
    }

    private fun applyStoredLocale() {
        // Example: with no saved value and a device language missing from R.array.locales, this is
        // the first entry of that array.
        val localeCode = getSavedLocale(this)
        val locale = Locale(localeCode)

        val displayMetrics = resources.displayMetrics
        val configuration = resources.configuration

        configuration.locale = locale
        resources.updateConfiguration(configuration, displayMetrics)
    }

    private fun onPasswordSubmit() {
        if (checkPassword()) {
            openCalendar()
        } else {
            val message = resources.getString(R.string.wrongPas)
            Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
        }
    }

    fun openCalendar() {
        // finish after startActivity removes the lock screen from the back stack, so Back from the
        // calendar does not return here.
        val intent = Intent(applicationContext, CalendarTabActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onStop() {
        super.onStop()
    }

    private fun checkPassword(): Boolean {
        val savedPassword = securityPrefs.getPassword()
        val typedPassword = passwordField!!.text.toString()

        return SecurityPrefs.matches(savedPassword, typedPassword)
    }

    fun getSecurityPrefs(): SecurityPrefs {
        return securityPrefs
    }

    /**
     * Inner so it can use the activity's resources, layoutInflater and openCalendar; it keeps the
     * dialog it opened so that a correct answer can dismiss it.
     */
    inner class SecurityQuestionClickListener() : View.OnClickListener {

        private var questionDialog: AlertDialog? = null

        override fun onClick(view: View) {
            showSecurityQuestion()
        }

        fun showSecurityQuestion() {
            val storedAnswer = getSecurityPrefs().getSecurityAnswer()

            // A stored answer of "-1" ends here with the sqMessage1 toast and no dialog.
            if (storedAnswer == "-1") {
                val message = resources.getString(R.string.sqMessage1)
                Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
                return
            }

            val question = getSecurityPrefs().getSecurityQuestion()

            val alertBuilder = createAlertBuilder()

            val titleText = resources.getString(R.string.seqQ)
            val messageView = createMessageView()
            messageView.text = titleText
            alertBuilder.setCustomTitle(messageView)

            val inflater = layoutInflater
            // The answer field lives in the inflated secret_question layout; the question is shown
            // only as its hint, and no hint is set when the question is null or "-1".
            val dialogView = inflater.inflate(R.layout.secret_question, null, true)

            val answerField = dialogView.findViewById<EditText>(R.id.weight_field)

            if (question != null && question != "-1") {
                answerField.hint = question
            }

            alertBuilder.setView(dialogView)

            // AlertDialog closes on its positive button by default, so after a wrong answer the
            // dialog must be opened again.
            alertBuilder.setPositiveButton(android.R.string.ok) { _, _ ->
                checkAnswer(answerField, storedAnswer)
            }

            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

            questionDialog = alertBuilder.create().apply {
                // The keyboard is requested once the dialog is shown and the field is on screen;
                // SHOW_IMPLICIT lets the input method decline.
                setOnShowListener {
                    showKeyboard(imm, answerField)
                }
            }

            questionDialog?.show()
        }

        private fun createAlertBuilder(): AlertDialog.Builder {
            return AlertDialog.Builder(this@PassActivity, R.style.MyAppTheme2)
        }

        private fun createMessageView(): TextView {
            return TextView(this@PassActivity).apply {
                setPadding(10, 10, 10, 10)
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                textSize = 20f
                setTextColor(Color.GRAY)
            }
        }

        private fun showKeyboard(imm: InputMethodManager, editText: EditText) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }

        private fun checkAnswer(editText: EditText, storedAnswer: String?) {
            val enteredAnswer = editText.text.toString()

            // A null stored answer always fails, whatever was typed.
            if (storedAnswer != null && SecurityPrefs.matches(storedAnswer, enteredAnswer)) {
                questionDialog?.dismiss()
                openCalendar()
            } else {
                val message = resources.getString(R.string.sqMessage2)
                Toast.makeText(
                    applicationContext,
                    message,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    companion object {
        /**
         * Returns the PREF_LOCALE_KEY value from PREFS_LOCALE, falling back to the device language
         * when R.array.locales lists it and to that array's first entry otherwise; for example,
         * device language "de" listed in the array gives "de" until a value is saved.
         */
        fun getSavedLocale(context: Context): String? {
            val prefs = context.getSharedPreferences("PREFS_LOCALE", Context.MODE_PRIVATE)

            val currentLocale = context.resources.configuration.locale
            val supportedLocales = context.resources.getStringArray(R.array.locales).toList()

            val defaultLocale =
                if (supportedLocales.contains(currentLocale.language)) {
                    currentLocale.language
                } else {
                    supportedLocales[0]
                }

            return prefs.getString(
                "PREF_LOCALE_KEY",
                defaultLocale
            )
        }
    }
}
