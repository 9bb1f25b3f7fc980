package app.googledrive

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException

/** State of a Drive save or restore, as GoogleDriveViewModel posts it and BackupFragment shows it. */
sealed class DriveStatus

object Loading : DriveStatus()

object Success : DriveStatus()

/** The operation stopped on a recoverable-auth error; request.getIntent() lets the user grant access. */
class AuthorizationRequired(val request: UserRecoverableAuthIOException, val operation: OperationType) : DriveStatus()

class Failed(val message: String, val operation: OperationType? = null) : DriveStatus()

enum class OperationType { SAVE, RESTORE }
