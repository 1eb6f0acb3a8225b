package com.rallazo.tv

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import com.rallazo.tv.stubs.PlatformServer
import com.rallazo.tv.ui.appContainer
import java.io.File
import kotlinx.coroutines.runBlocking

/** The platform stand-in, started once for the whole run. */
val platform by lazy { PlatformServer() }

fun importScript() = runBlocking {
    platform
    appContainer.scriptStore.import(File("stubs/platform/source.js").readText()).getOrThrow()
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
