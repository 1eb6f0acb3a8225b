/*
 * Adapts an item-based span lambda to a lazy grid's scope-and-index span callback, passing the
 * scope through.
 */
package com.rallazo.tv.ui.library

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

fun itemSpanAt(span: (LazyGridItemSpanScope, Any) -> GridItemSpan, items: List<Any>): (LazyGridItemSpanScope, Int) -> GridItemSpan {
    return { scope, i -> span(scope, items[i]) }
}
