/*
 * Defines a composable lambda that shows the fixed Chinese caption "打开设置" (open settings) at 13
 * sp.
 */
package com.rallazo.tv.ui.recommend

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

internal val openSettingsLabel: @Composable () -> Unit = {
    Text("打开设置", fontSize = 13.sp)
}
