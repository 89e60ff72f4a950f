/*
 * Robolectric Compose tests for NoviUpdateDialog, through both its release-and-progress overload
 * and its state overload. Each test sets content that reads a mutableStateOf, then assigns that
 * state to recompose the dialog instead of setting content again. Callbacks append labels to
 * calls, so assertions check which callbacks fired and in what order. Expected texts come from
 * resources, so the checks follow the app's strings and format arguments.
 */
package com.ralvalia.novi.compose

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ralvalia.novi.*
import com.ralvalia.novi.compose.NoviUpdatePhase.*
import com.ralvalia.novi.compose.R.string.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(AndroidJUnit4::class)
class NoviUpdateDialogTest {
    @get:Rule
    val rule = createComposeRule()
    /**
     * Filled in call order by the dialog callbacks. JUnit makes a fresh instance per test, so each
     * test starts from an empty list.
     */
    private val calls = mutableListOf<String>()

    /**
     * Formats through the Robolectric application, so args fill the resource's placeholders, as
     * "2.1.0" does for novi_update_title.
     */
    private fun text(id: Int, vararg args: Any) = RuntimeEnvironment.getApplication().getString(id, *args)

    private fun node(id: Int, vararg args: Any) = rule.onNodeWithText(text(id, *args))

    private fun release(mandatory: Boolean = false, changelog: String? = "Faster sync") =
        UpdateRelease(UpdateManifest("2.1.0", changelog, mandatory))

    /**
     * The content reads it.value, so assigning the returned state recomposes the dialog. The
     * callbacks record "primary" and "dismiss".
     */
    private fun show(phase: NoviUpdatePhase) = mutableStateOf(NoviUpdateDialogState(release(), phase)).also {
        rule.setContent { NoviUpdateDialog(it.value, { calls += "primary" }, { calls += "dismiss" }) }
    }

    @Test
    fun offersARelease() {
        val release = mutableStateOf(release())
        rule.setContent { NoviUpdateDialog(release.value, { calls += "update" }, { calls += "dismiss" }) }
        node(novi_update_title, "2.1.0").assertExists()
        rule.onNodeWithText("Faster sync").assertExists()
        node(novi_update).performClick()
        node(android.R.string.cancel).performClick()
        assertEquals(listOf("update", "dismiss"), calls)
        // With no changelog the dialog falls back to the novi_update_available text.
        release.value = release(changelog = null)
        node(novi_update_available).assertExists()
    }

    @Test
    fun showsADownload() {
        val progress = mutableStateOf(0.425f)
        rule.setContent { NoviUpdateDialog(release(), {}, {}, progress = progress.value) }
        // 0.425 is shown as 42 percent, while the bar keeps the exact fraction.
        node(novi_downloading_percent, 42).assertExists()
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(0.425f, 0f..1f))).assertExists()
        // Above 1 this overload shows 100 percent rather than throwing, unlike the state
        // constructor.
        progress.value = 1.5f
        node(novi_downloading_percent, 100).assertExists()
    }

    @Test
    fun walksThePhases() {
        val state = show(DOWNLOADING)
        // DOWNLOADING with no progress value gives an indeterminate bar.
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertExists()
        for ((phase, body, label) in listOf(
            Triple(DOWNLOADING, novi_downloading, novi_downloading),
            Triple(VERIFYING, novi_verifying, novi_verifying),
            Triple(READY_TO_INSTALL, novi_ready_to_install, novi_install),
            Triple(MANUAL_INSTALL, novi_manual_install, novi_open_manual_download),
            Triple(INSTALLING, novi_installing, novi_installing),
            Triple(FAILED, novi_failed, novi_retry),
        )) {
            state.value = NoviUpdateDialogState(release(), phase)
            // In DOWNLOADING, VERIFYING and INSTALLING the body and label are the same string, so
            // the click action tells the button from the body.
            rule.onNode(hasText(text(body)) and !hasClickAction()).assertExists()
            rule.onNode(hasText(text(label)) and hasClickAction()).performClick()
        }
        // Only READY_TO_INSTALL, MANUAL_INSTALL and FAILED fire the primary callback. Clicks in
        // the three busy phases record nothing.
        assertEquals(List(3) { "primary" }, calls)
        // The state is still FAILED from the loop, and that phase accepts an errorMessage.
        state.value = state.value.copy(errorMessage = "Disk full")
        rule.onNodeWithText("Disk full").assertExists()
    }

    @Test
    fun dismissesOnlyWhenAllowed() {
        val state = show(AVAILABLE)
        for (mandatory in listOf(false, true)) for (phase in NoviUpdatePhase.entries) {
            state.value = NoviUpdateDialogState(release(mandatory), phase)
            // A mandatory release is never dismissible. An optional one is not dismissible in the
            // busy phases either.
            val dismissible = !mandatory && phase in listOf(AVAILABLE, READY_TO_INSTALL, MANUAL_INSTALL, FAILED)
            calls.clear()
            node(android.R.string.cancel).run { if (dismissible) performClick() else assertDoesNotExist() }
            // Back goes to the dialog Robolectric created last, on the UI thread. waitForIdle lets
            // its callback run before counting.
            rule.runOnUiThread { ShadowDialog.getLatestDialog().onBackPressed() }
            rule.waitForIdle()
            // A dismissible case records two calls, one from Cancel and one from back. The message
            // names the failing case.
            assertEquals("$phase $mandatory", if (dismissible) 2 else 0, calls.size)
        }
    }

    @Test
    fun rejectsInvalidStates() {
        val downloading = NoviUpdateDialogState(release(), DOWNLOADING, progress = 0.5f)
        // Lambdas defer construction, so each rejection happens inside assertThrows. The
        // downloading base must itself be valid, since it is built outside.
        for (invalid in listOf(
            { downloading.copy(progress = 1.5f) },
            { downloading.copy(progress = Float.NaN) },
            { downloading.copy(phase = VERIFYING) },
            { NoviUpdateDialogState(release(), AVAILABLE, errorMessage = "Disk full") },
        )) assertThrows(IllegalArgumentException::class.java) { invalid() }
    }
}
