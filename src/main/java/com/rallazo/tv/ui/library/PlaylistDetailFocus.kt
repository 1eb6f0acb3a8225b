package com.rallazo.tv.ui.library

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester

// Moving focus up lands on the play button; other directions use the default search.
fun playlistDetailFocus(playFocus: FocusRequester): (FocusDirection) -> FocusRequester {
    // Each call builds a new lambda; only an exact Up match redirects.
    return { if (it == FocusDirection.Up) playFocus else FocusRequester.Default }
}
