package com.rallazo.tv.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

/**
 * Each lambda is built once and kept here, so every composition reuses the same instance. The
 * integer key must be unique within this object.
 */
internal object ComposableSingletonsPlaylistDialogs {
    val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(-1082322599, false,
        PlaylistDialogsLambda1.INSTANCE
    ) as Function2<Composer, Int, Unit>

    val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(-1277787198, false,
        PlaylistDialogsLambda2.INSTANCE
    ) as Function2<Composer, Int, Unit>

    val lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(-1413814495, false,
        PlaylistDialogsLambda3.INSTANCE
    ) as Function2<Composer, Int, Unit>

    /**
     * Same text and size as the songlist import lambda, but a separate instance with its own key.
     */
    val lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(1139910719, false, @Composable {
        Text(text = "手机扫码输入", fontSize = 13.sp)
    }) as Function2<Composer, Int, Unit>

    val lambda_5: Function2<Composer, Int, Unit> = composableLambdaInstance(173795304, false, @Composable {
        Text(text = "取消", fontSize = 13.sp)
    }) as Function2<Composer, Int, Unit>

    /**
     * Only this label is SemiBold, which sets it apart from the lambda_5 label.
     */
    val lambda_6: Function2<Composer, Int, Unit> = composableLambdaInstance(832178183, false, @Composable {
        Text(text = "完成", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }) as Function2<Composer, Int, Unit>
}
