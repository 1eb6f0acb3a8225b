/*
 * Wraps LoadingPlaceholder as a lazy-list item lambda, so it can be passed wherever item content
 * is expected.
 */
package com.rallazo.tv.ui.recommend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
    LoadingPlaceholder()
}
