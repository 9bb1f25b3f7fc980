/*
 * Drives Google Drive backup and restore for a screen through LiveData fields that the UI
 * observes. Sign-in first hands a GoogleSignInClient to googleClientHelper, and handleSignInResult
 * gives the signed-in account to driveHelper; saveData and restoreData then run on viewModelScope.
 * Each operation first posts Loading to syncState, then Success, Failed or AuthorizationRequired,
 * which carries the exception and the OperationType so the caller can ask for consent and retry.
 * The agreed flag is stored in backupStore as AGREED or REJECTED.
 */
package app.googledrive

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import application.WomanCalendarLite.nature.R
import app.calendar.ui.TagLogger
import app.core.BackupStore
import app.drive.DriveHelper
import app.drive.DriveResult
import app.drive.GoogleClientHelper
import app.state.ResponseState
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import app.backup.SaveTimeHelper

class GoogleDriveViewModel(
    application: Application,
    private val driveHelper: DriveHelper,
    private val googleClientHelper: GoogleClientHelper,
    private val backupStore: BackupStore,
    private val saveTimeHelper: SaveTimeHelper
) : AndroidViewModel(application) {

    /**
     * Starts from the stored backup state in init; setAgreed and handleSignInResult change it
     * later.
     */
    val agreed = MutableLiveData<Boolean>()
    /**
     * Set only from the stored state at creation and cleared to false after a successful sign-out.
     */
    val consent = MutableLiveData<Boolean>()
    val syncState = MutableLiveData<DriveStatus>()
    val resetEvent = MutableLiveData<Unit>()

    init {
        val isAgree = backupStore.getBackupState() == ResponseState.AGREED
        consent.value = isAgree
        // Writes the value just read back to backupStore, so AGREED stays AGREED and any other
        // stored state becomes REJECTED.
        setAgreed(isAgree)
    }

    fun saveData() {
        // Set before launch so observers see Loading before any result arrives.
        syncState.value = Loading // 保存を開始
        viewModelScope.launch(exceptionHandler) {

            // Save failures come back as a DriveResult, while uncaught throws go to
            // exceptionHandler.
            when (val result = driveHelper.saveDataBaseAsync()) {
                is DriveResult.Success -> {
                    // The save time is recorded only on Success, before observers are told.
                    saveTimeHelper.updateSaveTime()
                    syncState.value = Success
                }

                is DriveResult.Failure -> {
                    // UserRecoverableAuthIOException errors are passed on whole in AuthorizationRequired. Other
                    // failures become Failed, using the error's text or the generic failure string when that is
                    // missing.
                    when (val error = result.error) {
                        is UserRecoverableAuthIOException -> syncState.value = AuthorizationRequired(error, OperationType.SAVE)
                        else -> {
                            syncState.value = Failed(
                                error?.message ?: getStringById(R.string.request_failed),
                                OperationType.SAVE
                            )
                        }
                    }
                }

                else -> {
                    // Any other DriveResult subtype is shown as a generic save failure.
                    syncState.value =
                        Failed(getStringById(R.string.request_failed), OperationType.SAVE)
                }
            }
        }
    }

    /**
     * Keyed by the CoroutineExceptionHandler companion so launch picks it up as the handler. It
     * receives exceptions the coroutine bodies do not catch and reports them as Failed with no
     * OperationType.
     */
    private val exceptionHandler = ExceptionHandler(CoroutineExceptionHandler, this, application)
    private class ExceptionHandler(
        key: CoroutineContext.Key<*>,
        private val viewModel: GoogleDriveViewModel,
        private val application: Application
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            val message = exception.message ?: application.getString(R.string.request_failed)
            // Unlike the launch bodies, this Failed carries no OperationType, so the UI cannot
            // tell save from restore here.
            viewModel.syncState.value = Failed(message)
        }
    }

    /**
     * Updates the LiveData and persists the choice: true maps to AGREED and false to REJECTED.
     */
    fun setAgreed(isAgree: Boolean) {
        this.agreed.value = isAgree
        val state = if (isAgree) ResponseState.AGREED else ResponseState.REJECTED
        backupStore.setBackupState(state)
    }

    fun signIn(googleSignInClient: GoogleSignInClient) {
        googleClientHelper.setClient(googleSignInClient) // Set the GoogleSignInClient
    }

    fun requestReset() {
        resetEvent.value = Unit
    }

    fun getStringById(stringId: Int) = getApplication<Application>().getString(stringId)

    fun handleSignInResult(data: Intent) {
        // The listeners run when the sign-in Task completes, so agreed changes some time after
        // this call returns.
        GoogleSignIn
            .getSignedInAccountFromIntent(data)
            .addOnSuccessListener { googleAccount ->
                driveHelper.initialize(googleAccount)
                // Sets agreed directly rather than through setAgreed, so backupStore is left as it
                // was.
                agreed.value = true
            }
            .addOnFailureListener { exception ->
                agreed.value = false
            }
    }

    fun signOut() {
        // Does nothing when no client has been stored by signIn.
        googleClientHelper.getClient()?.apply {
            signOut().addOnSuccessListener {
                // Cleanup and the consent reset happen only after Google sign-out succeeds. On
                // failure the client and Drive helper stay as they were.
                googleClientHelper.clear() // Explicitly clear GoogleSignInClient
                driveHelper.signOut()
                consent.value = false
            }.addOnFailureListener { e ->
                TagLogger.logVerbose("PPP signOut onFailure --->>>")
            }
        }

    }

    fun restoreData() {
        syncState.value = Loading
        viewModelScope.launch(exceptionHandler) {
            try {
                // Restore reports failure in two ways: false gives the generic message, and a
                // thrown exception is mapped below.
                val success = driveHelper.findAndLoadFileAsync()
                if (success) {
                    syncState.value = Success
                } else {
                    syncState.value = Failed(
                        getStringById(R.string.request_failed),
                        OperationType.RESTORE
                    )
                }
            } catch (e: Exception) {
                // Only UserRecoverableAuthIOException produces an AuthorizationRequired state here; any other
                // error is shown as Failed.
                when (e) {
                    is UserRecoverableAuthIOException -> {
                        // Passes the exception on so the UI can start its recovery intent and
                        // retry the restore.
                        syncState.value = AuthorizationRequired(e, OperationType.RESTORE)
                    }

                    else -> {
                        syncState.value = Failed(
                            e.message ?: getStringById(R.string.request_failed),
                            OperationType.RESTORE
                        )
                    }
                }
            }
        }
    }
}
