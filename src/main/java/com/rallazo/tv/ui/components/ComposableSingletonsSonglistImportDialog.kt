package com.rallazo.tv.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

internal object ComposableSingletonsSonglistImportDialog {
    /**
     * Same text as the playlist dialog's phoneInputLabel. The separate key keeps the two independent.
     */
    val phoneInputLabel = composableLambdaInstance(-1166814008, false, @Composable {
        Text(text = "手机扫码输入", fontSize = 13.sp)
    })
}
