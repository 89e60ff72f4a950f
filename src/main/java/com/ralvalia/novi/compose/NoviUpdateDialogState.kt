/*
 * Pairs a release with its dialog phase and validates once at construction, so later readers can
 * trust that a non-null progress means downloading and a non-null error means failed.
 */
package com.ralvalia.novi.compose

import com.ralvalia.novi.UpdateRelease

/**
 * Visual state for the update dialog.
 *
 * The constructor rejects a progress outside 0..1, a progress outside the downloading phase
 * and an error message outside the failed phase.
 */
data class NoviUpdateDialogState(
    val release: UpdateRelease,
    val phase: NoviUpdatePhase,
    val progress: Float? = null,
    val errorMessage: String? = null,
) {
    /**
     * This runs on copy() too, so changing phase by copy() must also clear progress or
     * errorMessage, or it throws IllegalArgumentException.
     */
    init {
        // NaN fails the range check too.
        require(progress == null || progress in 0f..1f) { "Progress must be between 0 and 1" }
        // DOWNLOADING with null progress still passes.
        require(phase == NoviUpdatePhase.DOWNLOADING || progress == null) {
            "Progress is only valid while downloading"
        }
        require(phase == NoviUpdatePhase.FAILED || errorMessage == null) {
            "Error text is only valid for a failed update"
        }
    }
}
