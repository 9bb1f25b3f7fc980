/*
 * Hosts four tabs (calendar, chart, info and settings), each backed by its own activity through
 * the old TabHost API, and drives first-start setup and the optional cloud backup prompt. onCreate
 * requests permissions, builds the tabs, shows the first-settings dialog when the FIRST_START
 * preference is unset or true, offers a rating prompt and starts observing ads. It then checks the
 * stored backup consent: a fresh state opens a dialog, and an agreed state starts Google sign-in
 * with the drive.file scope, guarded by an 11-second timeout. onActivityResult cancels that
 * timeout and records the outcome. Tab indexes emitted by a shared StateHolder switch the visible
 * tab, and observers attached with observeForever are detached in onStop and onDestroy.
 */
package application.womancalendarlite.android.activities.tabs

import android.app.Activity
import android.app.AlertDialog
import android.app.TabActivity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TabHost
import android.widget.Toast

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import application.WomanCalendarLite.nature.R
import application.womancalendarlite.android.activities.app.CalendarActivity
import application.womancalendarlite.android.application.Globals

import com.google.android.gms.ads.AdView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope

import org.koin.android.ext.android.inject

import app.preferences.LegacyPreferencesImporter
import app.drive.DriveHelper
import app.drive.GoogleClientHelper
import app.core.BackupStore
import app.core.ConnectivityChecker
import app.calendar.ui.RatePrompt
import app.state.ResponseState
import app.state.StateHolder

import app.backup.SaveTimeHelper
import services.AppService
import banner.LoadedAd

class CalendarTabActivity : TabActivity() {

    companion object {
        /**
         * These indexes only choose the indicator layout in inflateTab. They are not tab
         * positions: setupTabs adds calendar, chart, info and settings at positions 0 to 3.
         */
        private const val TAB_CALENDAR = 1
        private const val TAB_INFO = 0
        private const val TAB_SETTINGS = 3
        private const val TAB_CHART = 4

        /**
         * The sign-in launch, the timeout's finishActivity call and onActivityResult all match on
         * this code, so all three must stay in step.
         */
        private const val RC_SIGN_IN = 1322

        // The calendar layout is inflated first and kept for any index without its own layout.
        private fun inflateTab(
            context: Context,
            label: String,
            tabIndex: Int
        ): View {
            var view = LayoutInflater.from(context).inflate(
                R.layout.calendar_tab,
                null
            )

            // TAB_CALENDAR (1) matches no branch, so the first inflation is returned. For the
            // other three indexes that first view is discarded and replaced.
            when (tabIndex) {
                TAB_INFO -> view = LayoutInflater.from(context).inflate(
                    R.layout.info_tab,
                    null
                )

                TAB_SETTINGS -> view = LayoutInflater.from(context).inflate(
                    R.layout.settings_tab,
                    null
                )

                TAB_CHART -> view = LayoutInflater.from(context).inflate(
                    R.layout.chart_tab,
                    null
                )
            }

            return view
        }
    }

    /**
     * Koin resolves each dependency lazily on first access. LazyThreadSafetyMode.NONE adds no
     * locking, so these fields must only be read from the main thread.
     */
    private val driveHelper: DriveHelper by inject(mode = LazyThreadSafetyMode.NONE)
    private val backupStore: BackupStore by inject(mode = LazyThreadSafetyMode.NONE)
    private val driveClient: GoogleClientHelper by inject(mode = LazyThreadSafetyMode.NONE)
    private val ratePrompt: RatePrompt by inject(mode = LazyThreadSafetyMode.NONE)
    private val connectivityChecker: ConnectivityChecker by inject(mode = LazyThreadSafetyMode.NONE)
    private val savePolicy: SaveTimeHelper by inject(mode = LazyThreadSafetyMode.NONE)
    private val appService: AppService by inject(mode = LazyThreadSafetyMode.NONE)
    private val tabSelection: StateHolder by inject(mode = LazyThreadSafetyMode.NONE)

    private var permissionRequestCode = 81182
    /**
     * Holds the pending sign-in timeout. startSignInFlow cancels any earlier timer before creating
     * a new one, so at most one is running.
     */
    private var timer: CountDownTimer? = null
    private var loadedAd: LoadedAd? = null

    lateinit var calendarTabHost: TabHost
    /**
     * These three messages stay null unless showFirstStartSetup has run on a first start.
     */
    private var cycleLengthHint: String? = null
    /**
     * Shown by RangeTextWatcher and by a RangeFocusListener built with isCycle = true.
     */
    var cycleLengthError: String? = null
        private set
    var periodLengthError: String? = null
        private set

    /**
     * Kept as a fixed instance so that the same object passed to observeForever in onCreate can be
     * removed in onStop.
     */
    private val loadedAdObserver: Observer<LoadedAd> =
        object : Observer<LoadedAd> {
            override fun onChanged(state: LoadedAd) {
                setLoadedAd(state)
            }
        }

    /**
     * The emitted number is used directly as the tab index. Kept in a field so that onDestroy can
     * remove this same instance.
     */
    private val tabObserver = Observer<Int> { tabNumber -> calendarTabHost.setCurrentTab(tabNumber) }

    /**
     * The client is also handed to driveClient, so other code works with the same client whose
     * intent is launched here.
     */
    private fun createSignInIntent(): Intent {
        val googleOptions = GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(Scope("https://www.googleapis.com/auth/drive.file"))
            .build()

        val client = GoogleSignIn.getClient(this, googleOptions)
        driveClient.setClient(client)
        return client.signInIntent
    }

    /**
     * The task completes asynchronously. On failure the state goes back to NOT_CALLED, so
     * checkConsent shows the activation dialog again on the next launch.
     */
    private fun handleSignInResult(data: Intent?) {
        GoogleSignIn
            .getSignedInAccountFromIntent(data)
            .addOnSuccessListener { account ->
                driveHelper.initialize(account)
                backupStore.setBackupState(ResponseState.AGREED)
            }
            .addOnFailureListener {
                backupStore.setBackupState(ResponseState.NOT_CALLED)
            }
    }

    /**
     * REJECTED, and any other state, falls through to do nothing, so declining the dialog stops
     * all later prompts.
     */
    private fun checkConsent() {
        when (backupStore.getBackupState()) {
            ResponseState.NOT_CALLED -> showActivateBackupDialog()
            ResponseState.AGREED -> runBackupFlow()
            else -> {}
        }
    }

    /**
     * Sign-in starts only when canBackup holds. Both branches log the same three conditions so the
     * deciding values can be read in the log.
     */
    private fun runBackupFlow() {
        if (canBackup()) {
            Log.d(
                "PPP",
                "\nisInitializationRequired : ${driveHelper.isSignedOut()}" +
                    "\nwhetherEnoughTimeHasPassedSinceTheLastSaving : ${savePolicy.enoughTimeHasPassed()}" +
                    "\nnetworkConnectivityStatus.isAvailable: ${connectivityChecker.isOnline()}"
            )
            startSignInFlow()
        } else {
            Log.d(
                "PPP",
                "\nisInitializationRequired : ${driveHelper.isSignedOut()}" +
                    "\nwhetherEnoughTimeHasPassedSinceTheLastSaving : ${savePolicy.enoughTimeHasPassed()}" +
                    "\nnetworkConnectivityStatus.isAvailable: ${connectivityChecker.isOnline()}"
            )
        }
    }

    /**
     * A cancelled sign-in returns false here, so the stored backup state is left unchanged.
     */
    private fun isSignInResult(requestCode: Int, resultCode: Int): Boolean {
        return requestCode == RC_SIGN_IN && resultCode == Activity.RESULT_OK
    }

    /**
     * If any one of the four permissions is not granted, all four are requested together.
     */
    private fun requestStoragePermissions() {
        val permissionState = listOf(
            ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE"),
            ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE"),
            ContextCompat.checkSelfPermission(this, "android.permission.INTERNET"),
            ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_NETWORK_STATE")
        )

        val hasPermissionError = permissionState.any {
            it != PackageManager.PERMISSION_GRANTED
        }

        if (hasPermissionError) {
            requestStoragePermissionsCompat()
        }
    }

    /**
     * A failing legacy import is logged and swallowed, so saving days and starting sync still run.
     * The calling thread then sleeps 500 ms; that is the main thread, since this is reached from
     * onCreate.
     */
    private fun initializeApp() {
        try {
            val importer = LegacyPreferencesImporter()
            importer.importLegacyFiles()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Globals.getInstance().saveDays(this)
        Globals.getInstance().startBackgroundSync()

        try {
            Thread.sleep(500)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * If the container or its AdView is not found, nothing happens. Otherwise the ad view is set
     * to GONE.
     */
    private fun hideAdIfUnavailable() {
        val view: View? = appService.adContainer()
        val adView = view?.findViewById<AdView>(R.id.adView)
        adView?.visibility = View.GONE
    }

    /**
     * Activity.requestPermissions exists only from API 23 (M). Below that no request is made,
     * because such platforms grant permissions at install time.
     */
    private fun requestStoragePermissionsCompat() {
        val permissions = arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE"
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                permissions,
                permissionRequestCode
            )
        }
    }

    /**
     * The sign-in screen is launched before the timer is created. Cancelling first keeps an older
     * timer from firing during this attempt.
     */
    private fun startSignInFlow() {
        startActivityForResult(createSignInIntent(), RC_SIGN_IN)
        cancelTimer()

        // Closes the sign-in screen and restarts this activity if no result arrives in time.
        timer = object : CountDownTimer(11000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            // Runs after 11000 ms with no result and closes the sign-in activity. A new instance
            // of this activity is started unless this one is finishing; the current instance is
            // not closed here.
            override fun onFinish() {
                finishActivity(RC_SIGN_IN)

                if (!isFinishing) {
                    startActivity(
                        Intent(
                            this@CalendarTabActivity,
                            CalendarTabActivity::class.java
                        )
                    )
                }
            }
        }

        timer?.start()
    }

    /**
     * OK runs the backup flow and Cancel stores REJECTED. Dismissing the dialog by other means
     * stores nothing, so the state stays NOT_CALLED and the question returns on the next launch.
     */
    private fun showActivateBackupDialog() {
        val style = android.R.style.Theme_DeviceDefault_Light_Dialog
        val builder = AlertDialog.Builder(
            ContextThemeWrapper(this, style)
        )

        builder.setTitle(
            getString(R.string.activate_backup_question)
        )

        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            onActivateConfirmed()
        }

        builder.setNegativeButton(R.string.cancel) { _, _ ->
            onActivateRejected()
        }

        builder.create().show()
    }

    /**
     * The state is not set to AGREED here; only a successful sign-in does that. If canBackup is
     * false, nothing happens and the state stays NOT_CALLED.
     */
    private fun onActivateConfirmed() {
        runBackupFlow()
    }

    private fun onActivateRejected() {
        backupStore.setBackupState(ResponseState.REJECTED)
    }

    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    /**
     * The && chain short-circuits, so the later checks are skipped once an earlier one is false.
     */
    private fun canBackup(): Boolean {
        return driveHelper.isSignedOut() &&
            savePolicy.enoughTimeHasPassed() &&
            connectivityChecker.isOnline()
    }

    /**
     * A missing FIRST_START key counts as a first start. The flag is cleared with commit, which
     * writes synchronously, right after the dialog is shown. The dialog does not block, so the
     * flag is false even if the user never presses OK.
     */
    private fun showFirstStartSetup() {
        val preferences = Globals.getInstance().preferences
        val firstStart = preferences.getBoolean("FIRST_START", true)

        if (!firstStart) {
            return
        }

        val daysLabel = resources.getString(R.string.days) + " "

        // The hint is msg1 followed by " 28", the days label and a trailing space. These defaults
        // match the field values set in showFirstSettingsDialog.
        cycleLengthHint =
            resources.getString(R.string.msg1) + " 28" + daysLabel

        cycleLengthError =
            resources.getString(R.string.msg2)

        periodLengthError =
            resources.getString(R.string.msg3) + " 4" + daysLabel

        println("isFirstStart  = $firstStart")

        initializeApp()

        preferences.getBoolean("FIRST_START", true)
        showFirstSettingsDialog()

        val editor = preferences.edit()
        editor.putBoolean("FIRST_START", false)
        editor.commit()
    }

    /**
     * This reuses the activity's own launching intent and retargets it at CalendarActivity, so any
     * extras this activity was started with are passed along. Date.getYear counts from 1900 and
     * getMonth from 0. The "date" extra therefore holds the full year, a zero-based month and the
     * day of the month, with no zero padding.
     */
    private fun createCalendarTab(host: TabHost): TabHost.TabSpec {
        val context: Context = host.context
        val tabView = inflateTab(context, "", TAB_CALENDAR)
        val currentDate = java.util.Date()
        val intent = getIntent()

        intent.setClass(this, CalendarActivity::class.java)
        intent.putExtra(
            "date",
            "${currentDate.year + 1900}-${currentDate.month}-${currentDate.date}"
        )

        return host.newTabSpec("Calendar")
            .setIndicator(tabView)
            .setContent(intent)
    }

    private fun createChartTab(host: TabHost): TabHost.TabSpec {
        val context: Context = host.context
        val tabView = inflateTab(context, "", TAB_CHART)
        val intent = Intent().setClass(this, Chart::class.java)

        return host.newTabSpec("Chart")
            .setIndicator(tabView)
            .setContent(intent)
    }

    private fun createDialogBuilder(): AlertDialog.Builder {
        return AlertDialog.Builder(
            this,
            R.style.MyAppTheme2
        )
    }

    private fun createInfoTab(host: TabHost): TabHost.TabSpec {
        val context: Context = host.context
        val tabView = inflateTab(context, "", TAB_INFO)
        val intent = Intent().setClass(this, Info::class.java)

        return host.newTabSpec("Info")
            .setIndicator(tabView)
            .setContent(intent)
    }

    private fun createSettingsTab(host: TabHost): TabHost.TabSpec {
        val context: Context = host.context
        val tabView = inflateTab(context, "", TAB_SETTINGS)
        val intent = Intent().setClass(this, Settings::class.java)

        return host.newTabSpec("Settings")
            .setIndicator(tabView)
            .setContent(intent)
    }

    /**
     * The order of addTab fixes the positions: 0 calendar, 1 chart, 2 info, 3 settings. Numbers
     * emitted to tabObserver index into this order, and 0 opens on the calendar.
     */
    private fun setupTabs() {
        calendarTabHost = tabHost

        calendarTabHost.let {
            it.addTab(createCalendarTab(it))
            it.addTab(createChartTab(it))
            it.addTab(createInfoTab(it))
            it.addTab(createSettingsTab(it))
            it.setCurrentTab(0)
            it.setOnTabChangedListener { changedTab ->
                onTabChanged(changedTab)
            }
        }
    }

    private fun onTabChanged(tab: String?) {}

    /**
     * Clearing first lets onCreate call this twice without adding a duplicate set of tabs.
     */
    private fun resetTabs() {
        tabHost.clearAllTabs()
        setupTabs()
    }

    /**
     * The fields start at 28 and 4. The cycle field is range-checked only when its focus changes,
     * within 18..45. The period field is checked while typing and on focus change, within 1..10.
     * There is only an OK button, so dismissing the dialog saves nothing.
     */
    private fun showFirstSettingsDialog() {
        val builder = createDialogBuilder()
        val layoutInflater = layoutInflater
        val view = layoutInflater.inflate(
            R.layout.first_settings,
            null,
            true
        )

        var periodInput = view.findViewById<EditText>(R.id.menstrL)
        var cycleInput = view.findViewById<EditText>(R.id.cycleL)

        cycleInput.setText("28")
        periodInput.setText("4")

        cycleInput.setOnFocusChangeListener(
            RangeFocusListener(
                18,
                45,
                28,
                cycleInput,
                true
            )
        )

        periodInput.addTextChangedListener(
            RangeTextWatcher(
                1,
                10
            )
        )

        periodInput.setOnFocusChangeListener(
            RangeFocusListener(
                1,
                10,
                4,
                periodInput,
                false
            )
        )

        builder.setView(view)

        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            onFirstSettingsConfirmed(
                periodInput,
                cycleInput,
                this,
                1,
                10
            )
        }

        builder.create().show()
    }

    /**
     * clearFocus fires the period field's RangeFocusListener, which can reset an out-of-range
     * period to 4 before it is read here. Example: cycle "30" and period "12" save 30 and 4, with
     * no toast for the period. A cycle of "abc" throws at parsing, so both values stay at 28 and
     * 4.
     */
    private fun onFirstSettingsConfirmed(
        periodInput: EditText,
        cycleInput: EditText,
        activity: CalendarTabActivity,
        periodMin: Int,
        periodMax: Int
    ) {
        periodInput.clearFocus()

        var cycleValue = 28
        var periodValue = 4

        // Values read before a failure are kept; the rest stay at their defaults.
        try {
            val rawCycle = cycleInput.text.toString()
            val parsedCycle = Integer.valueOf(rawCycle).toInt()
            cycleValue = parsedCycle

            val rawPeriod = periodInput.text.toString()
            val parsedPeriod = Integer.valueOf(rawPeriod).toInt()
            periodValue = parsedPeriod

            if (parsedCycle !in 18..45) {
                cycleValue = 28
                Toast.makeText(
                    activity.applicationContext,
                    activity.cycleLengthHint,
                    Toast.LENGTH_SHORT
                ).show()
            }

            if (parsedPeriod !in periodMin..periodMax) {
                periodValue = 4
            }
        } catch (error: Exception) {
            error.printStackTrace()
        }

        // Each value is pushed into its picker before the matching save call, since the saves take
        // their values from the pickers.
        val settings = Globals.getInstance().getSettingsStore()

        settings.getCyclePicker().setValue(cycleValue)
        settings.saveCycleLength()

        settings.getPeriodPicker().setValue(periodValue)
        settings.saveSetting(2)
    }

    /**
     * Only stores the latest emission; nothing else in this class reads loadedAd.
     */
    fun setLoadedAd(state: LoadedAd?) {
        loadedAd = state
    }

    /**
     * The timer is cancelled for any result on RC_SIGN_IN, including a cancel, so the timeout
     * cannot restart the activity after the user has returned.
     */
    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SIGN_IN) {
            cancelTimer()
        }

        if (isSignInResult(requestCode, resultCode)) {
            handleSignInResult(data)
        }
    }

    /**
     * Exceptions inside the try are printed and swallowed, so consent checking, the tab rebuild,
     * ad hiding and the tab observer still run. The tab observer is registered last, after
     * calendarTabHost has been assigned.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestStoragePermissions()

        try {
            System.gc()
            setContentView(R.layout.root_tab)

            resetTabs()
            showFirstStartSetup()

            ratePrompt.maybeShowRating(this)
            appService.loadedAd().observeForever(loadedAdObserver)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        checkConsent()
        resetTabs()
        hideAdIfUnavailable()

        tabSelection.liveData.observeForever(tabObserver)
    }

    /**
     * observeForever is not tied to the lifecycle, so without this removal the StateHolder would
     * keep a reference to the destroyed activity.
     */
    public override fun onDestroy() {
        tabSelection.liveData.removeObserver(tabObserver)
        super.onDestroy()
    }

    /**
     * Pairs with the observeForever call in onCreate. Any exception from the removal is printed
     * and ignored.
     */
    public override fun onStop() {
        super.onStop()

        try {
            appService.loadedAd().removeObserver(loadedAdObserver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on every edit. Empty or whitespace-only text is ignored. Anything else that does not
     * parse, or falls outside minValue..maxValue, shows a toast, but unlike RangeFocusListener it
     * leaves the text as it is.
     */
    inner class RangeTextWatcher(
        private val minValue: Int,
        private val maxValue: Int
    ) : TextWatcher {

        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {}

        override fun onTextChanged(
            chars: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            val text = chars.toString()

            // Skips characters up to ' ' at both ends to see whether anything was typed.
            var isStarted = false
            var startIndex = 0
            var endIndex = text.length - 1

            while (startIndex <= endIndex) {
                val value = if (!isStarted) text[startIndex] else text[endIndex]
                val isWhitespace = value <= ' '

                if (!isStarted) {
                    if (isWhitespace) {
                        startIndex++
                    } else {
                        isStarted = true
                    }
                } else {
                    if (isWhitespace) {
                        endIndex--
                    } else {
                        break
                    }
                }
            }

            // Example: for "  " (length 2), startIndex moves from 0 to 2 while endIndex stays at
            // 1. subSequence(2, 2) is empty, so the method returns without a toast.
            val normalizedText = text.subSequence(startIndex, endIndex + 1).toString()

            if (normalizedText.isEmpty()) {
                return
            }

            try {
                val value = chars.toString().toInt()

                if (value !in minValue..maxValue) {
                    Toast.makeText(
                        applicationContext,
                        cycleLengthError,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (error: Exception) {
                Toast.makeText(
                    applicationContext,
                    cycleLengthError,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * onFocusChange ignores hasFocus, so the check runs both when the field gains focus and when
     * it loses it.
     */
    inner class RangeFocusListener(
        private val minValue: Int,
        private val maxValue: Int,
        private val defaultValue: Int,
        private val editText: EditText,
        isCycle: Boolean
    ) : View.OnFocusChangeListener {

        /**
         * The message is captured at construction, so cycleLengthError and periodLengthError must
         * be set before the listener is built. showFirstStartSetup assigns them before it opens
         * the dialog.
         */
        private val errorMessage: String? =
            if (isCycle) cycleLengthError else periodLengthError

        override fun onFocusChange(view: View, hasFocus: Boolean) {
            val text = editText.text.toString()

            try {
                val value = text.toInt()

                // Example: a cycle of "60" lies outside 18..45, so the text is reset to "28" and
                // the cycle error is shown. Text that does not parse takes the catch path with the
                // same result.
                if (value !in minValue..maxValue) {
                    editText.setText(defaultValue.toString())

                    Toast.makeText(
                        applicationContext,
                        errorMessage,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (error: Exception) {
                editText.setText(defaultValue.toString())

                Toast.makeText(
                    applicationContext,
                    errorMessage,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
