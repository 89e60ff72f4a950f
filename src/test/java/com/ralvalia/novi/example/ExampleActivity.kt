package com.ralvalia.novi.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ralvalia.novi.*
import com.ralvalia.novi.compose.*
import com.ralvalia.novi.compose.R
import org.junit.*
import org.junit.runner.RunWith

/** The example app: it owns the dialog's state and advances the phase on the two callbacks. */
class ExampleActivity : ComponentActivity() {
    private val state = mutableStateOf(
        NoviUpdateDialogState(UpdateRelease(UpdateManifest("2.1.0", "Faster sync", false)), NoviUpdatePhase.AVAILABLE),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only AVAILABLE's button is enabled here; a real app starts its download with DOWNLOADING.
        setContent { NoviUpdateDialog(state.value, { state.value = state.value.copy(phase = NoviUpdatePhase.DOWNLOADING) }, ::finish) }
    }
}

/** Runs the example and prints what the dialog shows. */
@RunWith(AndroidJUnit4::class)
class ExampleActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<ExampleActivity>()

    @Test
    fun startsTheDownload() {
        println(rule.onNode(isDialog()).printToString())
        rule.onNodeWithText(rule.activity.getString(R.string.novi_update)).performClick()
        println(rule.onNode(isDialog()).printToString())
        rule.onAllNodesWithText(rule.activity.getString(R.string.novi_downloading)).assertCountEquals(2)
        rule.onNodeWithText(rule.activity.getString(android.R.string.cancel)).assertDoesNotExist()
    }
}
