/*
 * Focus-properties callback that sets the left exit to FocusRequester.Cancel, so a left key press
 * cannot move focus out.
 */
package com.rallazo.tv.ui.player

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

/** 播放控制栏焦点属性 — 阻止焦点向左移出。 */
internal object FocusLeftCancel : (FocusProperties) -> Unit {
    override fun invoke(focusProperties: FocusProperties) {
        focusProperties.left = FocusRequester.Cancel
    }
}
