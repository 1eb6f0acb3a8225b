/*
 * A string callback that ignores its argument and does nothing.
 */
package com.rallazo.tv.ui.search

private object ResultsPaneNoOpCallback : (String) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") value: String) {
    }
}
