package app.backup.ui

import android.app.Application
import app.backup.SaveTimeHelper
import app.calendar.data.CalendarRepository
import app.core.BackupStore
import app.core.ConnectivityChecker
import app.drive.DriveHelper
import app.drive.GoogleClientHelper
import app.googledrive.GoogleDriveViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module

/** The backup screen's Koin definitions, as the app's module holds them, started for a test. */
object BackupKoin {
    @JvmStatic
    fun start(application: Application) {
        startKoin {
            androidContext(application)
            modules(module {
                single { BackupStore(androidContext()) }
                single { ConnectivityChecker(androidContext()) }
                single { CalendarRepository(androidContext()) }
                single { DriveHelper(androidContext(), get()) }
                single { GoogleClientHelper() }
                single { SaveTimeHelper(get()) }
                factory { GoogleDriveViewModel(androidApplication(), get(), get(), get(), get()) }
            })
        }
    }
}
