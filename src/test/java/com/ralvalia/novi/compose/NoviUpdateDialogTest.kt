package com.ralvalia.novi.compose

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ralvalia.novi.UpdateManifest
import com.ralvalia.novi.UpdateRelease
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class NoviUpdateDialogTest {
    @get:Rule
    val rule = createComposeRule()

    private fun text(id: Int, vararg args: Any): String =
        ApplicationProvider.getApplicationContext<Context>().getString(id, *args)

    @Test
    fun offersARelease() {
        var updates = 0
        var dismissals = 0
        var changelog by mutableStateOf<String?>("Faster sync")
        rule.setContent {
            NoviUpdateDialog(UpdateRelease(UpdateManifest("2.1.0", changelog, false)), { updates++ }, { dismissals++ })
        }
        rule.onNodeWithText(text(R.string.novi_update_title, "2.1.0")).assertIsDisplayed()
        rule.onNodeWithText("Faster sync").assertIsDisplayed()
        rule.onNodeWithText(text(R.string.novi_update)).performClick()
        assertEquals(1 to 0, updates to dismissals)
        rule.onNodeWithText(text(android.R.string.cancel)).performClick()
        assertEquals(1 to 1, updates to dismissals)
        changelog = null
        rule.onNodeWithText(text(R.string.novi_update_available)).assertIsDisplayed()
    }
}
