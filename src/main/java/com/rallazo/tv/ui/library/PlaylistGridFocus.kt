package com.rallazo.tv.ui.library

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester

// Moving focus up lands on the given requester; other directions use the default search.
fun playlistGridFocus(upFocus: FocusRequester): (FocusDirection) -> FocusRequester {
    // upFocus is captured when this is called, not looked up later.
    return { if (it == FocusDirection.Up) upFocus else FocusRequester.Default }
}
