/*
 * The same rule for the history tab: only the Up direction is sent to upFocus, and other
 * directions return FocusRequester.Default, which leaves normal traversal.
 */
package com.rallazo.tv.ui.library

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester

internal class HistoryTabUpFocusRequester(
    private val upFocus: FocusRequester,
) : (FocusDirection) -> FocusRequester {
    override fun invoke(focusDirection: FocusDirection): FocusRequester =
        if (focusDirection == FocusDirection.Up) upFocus else FocusRequester.Default
}
