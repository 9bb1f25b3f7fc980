/*
 * Keeps a Drive client built from a signed-in Google account and uses it to mirror the
 * repository's days as one JSON file named calendar_database. While driveService is null, before
 * initialize or after signOut, every remote step is skipped. A save lists and deletes each file
 * with that name, then uploads a new one serialized by Gson from repository.days. A load lists the
 * same files and downloads the first match. It parses that file back into days, writes them
 * through the repository and rebuilds the in-memory state held by Globals. The suspend variants
 * run on Dispatchers.IO, while syncDatabase runs on the caller's thread.
 */
package app.drive

import android.content.Context
import android.content.pm.ApplicationInfo
import application.womancalendarlite.android.application.Globals
import app.calendar.data.CalendarRepository
import app.calendar.data.Day
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.api.client.googleapis.auth.oauth2.GoogleAccountCredential
import com.google.api.client.http.ByteArrayContent
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.File
import com.google.api.services.drive.model.FileList
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayOutputStream
import java.lang.reflect.Type
import java.util.Collections
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/*
 * Backs up and restores the calendar data in the Google Drive appDataFolder.
 */
class DriveHelper {

    companion object {
        const val version = 8
    }

    /**
     * Null means signed out. It is set by initialize and cleared by signOut, and each Drive call
     * does nothing while it is null.
     */
    private var driveService: Drive? = null
    private val context: Context
    private val repository: CalendarRepository
    private val gson = Gson()
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    fun isSignedOut() = driveService == null

    /**
     * Must run before any save or restore. A second call replaces the client, so the account
     * passed last is the one used.
     */
    fun initialize(googleSignInAccount: GoogleSignInAccount) {
        val credential = createCredential(googleSignInAccount)
        driveService = buildDriveService(credential)
    }

    fun signOut() {
        driveService = null
    }

    constructor(context: Context, roomRepository: CalendarRepository) {
        this.context = context
        this.repository = roomRepository
    }

    /**
     * Runs the network calls on the calling thread, so it must not be called from the Android main
     * thread. Errors are only printed, and the upload's DriveResult is discarded.
     */
    fun syncDatabase() {
        try {
            // Old copies go first so that a later load, which reads the first match, finds the new
            // upload.
            deleteDatabaseFiles()
            driveService?.let { uploadDatabaseFile(it) }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Yields the upload's Success or Failure, or null when signed out. Deletion errors are printed
     * and do not stop the upload.
     */
    suspend fun saveDataBaseAsync(): DriveResult? = withContext(Dispatchers.IO + exceptionHandler) {
        deleteDatabaseFiles()
        driveService?.let { uploadDatabaseFile(it) }
    }

    private fun createCredential(googleSignInAccount: GoogleSignInAccount): GoogleAccountCredential {
        // The credential is used to provide the HTTP Drive API service with authorized access to the app folder.
        val credential = GoogleAccountCredential
            .usingOAuth2(context, Collections.singleton("https://www.googleapis.com/auth/drive.appdata"))
        credential.setSelectedAccount(googleSignInAccount.account)
        return credential
    }

    private fun buildDriveService(credential: GoogleAccountCredential): Drive {
        // The Drive service accesses the user's Google Drive on behalf of the user.
        return Drive.Builder(
            NetHttpTransport(),
            JacksonFactory(),
            credential
        )
            .setApplicationName(this.appName)
            // -Ddrive.rootUrl points the client at the local Drive stand-in (stubs/localdrive).
            .apply { System.getProperty("drive.rootUrl")?.let { setRootUrl(it) } }
            .build()
    }

    /**
     * Creates a new file rather than updating one, which is why callers delete old copies first.
     * Exceptions become DriveResult.Failure instead of propagating.
     */
    private fun uploadDatabaseFile(driveService: Drive): DriveResult {
        return try {
            val historyJson = serializeHistory()
            val fileMetadata = File()
            fileMetadata.setName("calendar_database")
            fileMetadata.setParents(Collections.singletonList("appDataFolder"))
            fileMetadata.setMimeType("json")
            val mediaContent = ByteArrayContent(
                "",
                historyJson.toByteArray()
            )
            // setFields("id") trims the response to the new file's id, which is not read.
            driveService.files().create(fileMetadata, mediaContent)
                .setFields("id")
                .execute()
            DriveResult.Success
        } catch (e: Exception) {
            e.printStackTrace()
            DriveResult.Failure(e)
        }
    }

    /**
     * A labelRes of 0 means the label has no string resource, so the raw nonLocalizedLabel is used
     * instead.
     */
    private val appName: String
        get() {
            val applicationInfo: ApplicationInfo = context.applicationInfo
            val stringId = applicationInfo.labelRes
            return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(
                stringId
            )
        }

    /**
     * Each delete has its own try, so one failed deletion does not stop the rest.
     */
    private fun deleteFiles(items: List<File>) {
        for (file: File in items) {
            try {
                driveService?.files()?.delete(file.id)?.execute()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun deleteDatabaseFiles() {
        try {
            val files = findDatabaseFiles()
            if (files != null) {
                deleteFiles(files.files)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    private fun serializeHistory(): String {
        val historyData = repository.days
        return gson.toJson(historyData)
    }

    private fun parseHistory(backedUpData: String): List<Day> {
        // The TypeToken subclass keeps the generic ArrayList<Day> type at runtime, so Gson builds
        // Day objects rather than maps.
        val type: Type = object : TypeToken<ArrayList<Day>>() {}.type
        return gson.fromJson(backedUpData, type)
    }

    private fun restoreFromDrive(file: File) {
        val outputStream = ByteArrayOutputStream()
        driveService?.let { service ->
            service.files().get(file.id)
                .executeMediaAndDownloadTo(outputStream)
            val byteArray: ByteArray = outputStream.toByteArray()
            val restoredHistory = parseHistory(byteArray.toString(Charsets.UTF_8))
            // Replaces the stored days with the downloaded ones before the in-memory state is
            // refreshed below.
            repository.saveDays(restoredHistory)
            // The cache and the days in memory still hold the replaced days: read the restored ones.
            val globals = Globals.getInstance()
            globals.clearDayCache()
            globals.cycleDataSource.pendingDayStates.clear()
            globals.cycleDataSource.dayStates.clear()
            globals.dataManager.populate()
        }
    }

    /**
     * Matches the exact name only inside the appDataFolder space and asks for just id and name.
     * Only the first page of results is used. It returns null only when signed out.
     */
    private fun findDatabaseFiles(): FileList? {
        return driveService?.files()
            ?.list()
            ?.setSpaces("appDataFolder")
            ?.setQ("name = 'calendar_database'")
            ?.setFields("nextPageToken, files(id, name)")
            ?.execute()
    }

    /**
     * Returns false only when signed out. It returns true once the list call has run, even if no
     * file matched and nothing was restored. Drive and parsing exceptions reach the caller, since
     * no handler is added here.
     */
    suspend fun findAndLoadFileAsync() = withContext(Dispatchers.IO) {
        val files = findDatabaseFiles()
        if (files != null) {
            // When several backups exist, the first file in the order Drive returns them is the
            // one restored.
            files.files?.firstOrNull()?.let { restoreFromDrive(it) }
        }
        else {
            return@withContext false
        }
        return@withContext true
    }
}
