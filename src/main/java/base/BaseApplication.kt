package base

import android.app.Application
import app.calendar.data.DayStore
import app.backup.SaveTimeHelper
import app.calendar.data.CalendarRepository
import app.calendar.ui.RatePrompt
import app.core.StartupPrefs
import app.core.BackupStore
import app.core.ConnectivityChecker
import app.drive.DriveHelper
import app.drive.GoogleClientHelper
import app.googledrive.GoogleDriveViewModel
import app.records.RecordProvider
import app.state.StateHolder
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import services.AppService

/**
 * The application base: the stores of days and backup flags that Globals fills in, and the Koin
 * definitions of the classes the screens inject.
 */
open class BaseApplication : Application() {
    @JvmField
    protected var dayStore: DayStore? = null

    @JvmField
    protected var recordProvider: RecordProvider? = null

    @JvmField
    protected var backupStore: BackupStore? = null

    /**
     * The days live in the database once they have been saved there; before that, in the
     * preferences.
     */
    fun isDatabaseMode(): Boolean = backupStore!!.isSavedToDb()

    override fun onCreate() {
        super.onCreate()
        // A new application (a test's, or the process's after a restart) replaces the last one's
        // definitions.
        stopKoin()
        startKoin {
            androidContext(this@BaseApplication)
            modules(appModule)
        }
    }

    companion object {
        @JvmField
        val appModule = module {
            single { BackupStore(androidContext()) }
            single { CalendarRepository(androidContext()) }
            single { StateHolder() }
            single { AppService(androidContext()) }
            single { RatePrompt(StartupPrefs(androidContext())) }
            single { ConnectivityChecker(androidContext()) }
            single { DriveHelper(androidContext(), get()) }
            single { GoogleClientHelper() }
            single { SaveTimeHelper(get()) }
            // a new one per backup screen: a shared one would replay its last reset event and close the next screen
            factory { GoogleDriveViewModel(androidApplication(), get(), get(), get(), get()) }
        }
    }
}
