/*
 * Lazy-list item that shows the no-sources hint and passes the navigation callback straight
 * through to NoSourcesHint.
 */
package com.rallazo.tv.ui.recommend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.rallazo.tv.ui.NavSection

internal class NoSourcesHintItem(
    private val onNavigate: (NavSection) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        NoSourcesHint(onNavigate)
    }
}
