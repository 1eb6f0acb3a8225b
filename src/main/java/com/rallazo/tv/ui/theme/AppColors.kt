/*
 * Holds the app's fixed Compose colors as read-only constants of one object, grouped into accent,
 * text and background roles.
 */
package com.rallazo.tv.ui.theme

import androidx.compose.ui.graphics.Color

object AppColors {
    val accentGreen = Color(0xFF2BD67B)
    val textPrimary = Color(0xFFF2F7F3)
    val textSecondary = Color(0xFFB5C4BA)
    val textMuted = Color(0xFF7D8F84)
    val bgDeep = Color(0xFF07140C)
    val bgCard = Color(0xFF13271B)
    val bgFocused = Color(0xFF24573A)
}
