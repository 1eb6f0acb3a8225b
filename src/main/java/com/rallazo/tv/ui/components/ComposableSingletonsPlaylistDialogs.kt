/*
 * Holds fixed Text lambdas for a playlist dialog as properties of one object, so each lambda is
 * built once, when the object is first accessed, and then reused. Each gets its own integer key,
 * and each passes false as the tracked flag because none reads any state or parameter.
 */
package com.rallazo.tv.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

internal object ComposableSingletonsPlaylistDialogs {
    /**
     * The title is 18 sp and Bold, larger and heavier than the 13 sp labels that follow.
     */
    val title = composableLambdaInstance(-1082322599, false, @Composable {
        Text(text = "新建歌单", fontSize = 18.sp, fontWeight = FontWeight.Bold)
    })

    val nameLabel = composableLambdaInstance(-1277787198, false, @Composable {
        Text(text = "歌单名称", fontSize = 13.sp)
    })

    val namePlaceholder = composableLambdaInstance(-1413814495, false, @Composable {
        Text(text = "输入歌单名称", fontSize = 13.sp)
    })

    val phoneInputLabel = composableLambdaInstance(1139910719, false, @Composable {
        Text(text = "手机扫码输入", fontSize = 13.sp)
    })

    val cancelLabel = composableLambdaInstance(173795304, false, @Composable {
        Text(text = "取消", fontSize = 13.sp)
    })

    /**
     * Only this label is SemiBold, which sets it apart from cancelLabel.
     */
    val doneLabel = composableLambdaInstance(832178183, false, @Composable {
        Text(text = "完成", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    })
}
