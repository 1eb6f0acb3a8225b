/*
 * Holds one fixed Text lambda for a QR dialog, built when the object is first accessed. Its
 * integer key identifies it to Compose, and false marks it as reading no state.
 */
package com.rallazo.tv.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

internal object ComposableSingletonsQrDialog {
    /**
     * Built once and reused by every composition.
     */
    val closeLabel = composableLambdaInstance(1682754569, false, @Composable {
        Text(text = "关闭", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    })
}
