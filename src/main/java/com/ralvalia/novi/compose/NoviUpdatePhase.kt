package com.ralvalia.novi.compose

/**
 * Stage of the update flow shown by the update dialog.
 */
enum class NoviUpdatePhase {
    /** A newer release is available for download. */
    AVAILABLE,

    /** The release is being downloaded; only this phase carries a progress value. */
    DOWNLOADING,

    /** The downloaded package is being verified. */
    VERIFYING,

    /** The package is ready to be installed. */
    READY_TO_INSTALL,

    /** The package has to be installed manually. */
    MANUAL_INSTALL,

    /** The package is being installed. */
    INSTALLING,

    /** The update failed; only this phase carries an error message. */
    FAILED,
}
