/*
 * Renders the update prompt as a Material 3 alert dialog whose body text, progress bar and primary
 * button label are all chosen from the phase held in a NoviUpdateDialogState. Whether the dialog
 * can be closed depends on both that phase and the release manifest's mandatory flag. The simpler
 * overload builds a state from an optional download progress and forwards to the state-based
 * dialog. The caller owns the state and advances the phase in response to the two callbacks.
 */
package com.ralvalia.novi.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ralvalia.novi.UpdateRelease

@Composable
fun NoviUpdateDialog(
    state: NoviUpdateDialogState,
    onPrimaryAction: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // While an update is in progress the primary action is disabled and the dialog cannot be dismissed.
    val busy = state.phase in setOf(
        NoviUpdatePhase.DOWNLOADING,
        NoviUpdatePhase.VERIFYING,
        NoviUpdatePhase.INSTALLING,
    )
    // A mandatory release can never be dismissed, even once it has failed. A non-mandatory release
    // can be dismissed in AVAILABLE, READY_TO_INSTALL, MANUAL_INSTALL and FAILED.
    val canDismiss = !state.release.manifest.mandatory && !busy
    AlertDialog(
        onDismissRequest = { if (canDismiss) onDismiss() },
        confirmButton = {
            TextButton(onClick = onPrimaryAction, enabled = !busy) {
                Text(stringResource(primaryLabel(state.phase)))
            }
        },
        dismissButton = if (canDismiss) {
            { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) } }
        } else null,
        title = {
            Text(stringResource(R.string.novi_update_title, state.release.manifest.versionName))
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                when (state.phase) {
                    NoviUpdatePhase.AVAILABLE -> {
                        // A null changelog falls back to a generic availability message.
                        Text(state.release.manifest.changelog ?: stringResource(R.string.novi_update_available))
                    }
                    NoviUpdatePhase.DOWNLOADING -> {
                        // The fraction becomes a whole percent by truncation, so 0.425 shows 42
                        // and 0.999 shows 99.
                        Text(
                            state.progress?.let { stringResource(R.string.novi_downloading_percent, (it * 100).toInt()) }
                                ?: stringResource(R.string.novi_downloading),
                        )
                        // A null progress shows an indeterminate bar.
                        if (state.progress == null) LinearProgressIndicator() else LinearProgressIndicator(progress = { state.progress })
                    }
                    NoviUpdatePhase.VERIFYING -> Text(stringResource(R.string.novi_verifying))
                    NoviUpdatePhase.READY_TO_INSTALL -> Text(stringResource(R.string.novi_ready_to_install))
                    NoviUpdatePhase.MANUAL_INSTALL -> Text(stringResource(R.string.novi_manual_install))
                    NoviUpdatePhase.INSTALLING -> Text(stringResource(R.string.novi_installing))
                    NoviUpdatePhase.FAILED -> Text(state.errorMessage ?: stringResource(R.string.novi_failed))
                }
            }
        },
        modifier = modifier,
    )
}

@Composable
fun NoviUpdateDialog(
    release: UpdateRelease,
    onUpdate: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    progress: Float? = null,
) {
    NoviUpdateDialog(
        state = NoviUpdateDialogState(
            release = release,
            phase = if (progress == null) NoviUpdatePhase.AVAILABLE else NoviUpdatePhase.DOWNLOADING,
            progress = progress?.coerceIn(0f, 1f),
        ),
        onPrimaryAction = onUpdate,
        onDismiss = onDismiss,
        modifier = modifier,
    )
}

/**
 * Maps each phase to the primary button's string resource.
 */
private fun primaryLabel(phase: NoviUpdatePhase): Int = when (phase) {
    NoviUpdatePhase.AVAILABLE -> R.string.novi_update
    NoviUpdatePhase.DOWNLOADING -> R.string.novi_downloading
    NoviUpdatePhase.VERIFYING -> R.string.novi_verifying
    NoviUpdatePhase.READY_TO_INSTALL -> R.string.novi_install
    NoviUpdatePhase.MANUAL_INSTALL -> R.string.novi_open_manual_download
    NoviUpdatePhase.INSTALLING -> R.string.novi_installing
    NoviUpdatePhase.FAILED -> R.string.novi_retry
}
