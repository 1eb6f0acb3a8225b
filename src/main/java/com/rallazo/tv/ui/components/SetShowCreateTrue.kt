/*
 * Callback that sets the given create state to true, recomposing its readers.
 */
package com.rallazo.tv.ui.components

import androidx.compose.runtime.MutableState

internal class SetShowCreateTrue(
    private val showCreate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showCreate.value = true
    }
}
