/*
 * Defines a reusable composable lambda that draws the fixed text "MV" in bold at 12 sp.
 */
package com.rallazo.tv.ui.player

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

internal val mvLabel: @Composable () -> Unit = {
    Text(
        text = "MV",
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold
    )
}
