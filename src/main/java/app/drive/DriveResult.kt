package app.drive

/** Outcome of a Drive upload: Success, or Failure with the error that stopped it. */
sealed class DriveResult {
    object Success : DriveResult()

    class Failure(val error: Throwable?) : DriveResult()
}
