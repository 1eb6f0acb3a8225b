/*
 * Focus rule for the downloaded tab: moving Up goes to the given requester, and every other
 * direction returns FocusRequester.Default, which keeps normal focus search.
 */
package com.rallazo.tv.ui.library

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester

internal class DownloadedTabUpFocusRequester(
    private val upFocus: FocusRequester,
) : (FocusDirection) -> FocusRequester {
    override fun invoke(focusDirection: FocusDirection): FocusRequester =
        if (focusDirection == FocusDirection.Up) upFocus else FocusRequester.Default
}
