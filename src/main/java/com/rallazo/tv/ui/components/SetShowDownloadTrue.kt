/*
 * Callback that sets the given download state to true and never resets it.
 */
package com.rallazo.tv.ui.components

import androidx.compose.runtime.MutableState

internal class SetShowDownloadTrue(
    private val showDownload: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showDownload.value = true
    }
}
