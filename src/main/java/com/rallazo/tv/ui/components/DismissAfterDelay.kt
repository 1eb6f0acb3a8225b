package com.rallazo.tv.ui.components

import kotlinx.coroutines.delay

// Leaves the dialog open briefly so the queued count can be seen, then closes it.
internal suspend fun dismissAfterDelay(onDismiss: () -> Unit) {
    // Cancelling the launching scope first interrupts this wait and skips onDismiss.
    delay(1100L)
    onDismiss()
}
