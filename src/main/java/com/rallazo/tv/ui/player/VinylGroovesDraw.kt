/*
 * Draws a vinyl disc centred in the draw area: a filled body, a radial gradient, 32 groove rings
 * between the label edge and the rim, and two accent rings. All sizes come from the shorter side
 * of the area, and dp widths are multiplied by scale so the strokes grow with the disc.
 */
package com.rallazo.tv.ui.player

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import com.rallazo.tv.ui.theme.AppColors

/** 唱片纹理绘制器 — 同心圆渐变 + 沟槽线 + 品牌色环。 */
internal object VinylGroovesDraw : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val cx = drawScope.size.width / 2f
        val cy = drawScope.size.height / 2f
        val c = Offset(cx, cy)
        val bodyRadius = drawScope.size.minDimension / 2f
        // Grooves start at this label edge. For a 150dp radius, the edge sits at about 110dp.
        val labelRadius = bodyRadius * 0.7333f
        // Scale relative to a 150dp reference radius
        val scale = bodyRadius / with(drawScope) { 150.dp.toPx() }
        drawScope.drawCircle(color = Color(0xFF0E2818), radius = bodyRadius, center = c)
        drawScope.drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(Color(0xFF0A1F12), Color(0xFF112F1C), Color(0xFF1B4528)),
                center = c,
                radius = bodyRadius,
            ),
            radius = bodyRadius,
            center = c,
        )
        // t runs from 0 to 1 over the 32 rings, so ring 0 sits on the label edge and ring 31 on
        // the rim.
        for (i in 0 until 32) {
            val t = i.toFloat() / 31
            val r = labelRadius + (bodyRadius - labelRadius) * t
            // Alpha cycles through 0.20, 0.22, 0.24, 0.26 and 0.28 as i mod 5 goes from 0 to 4.
            val baseAlpha = 0.2f + (i % 5) / 5f * 0.1f
            // Rings 0, 7, 14, 21 and 28 are drawn at 1.2dp, and all others at 0.6dp.
            val strokeWidth = (if (i % 7 == 0) 1.2f else 0.6f).dp
            drawScope.drawCircle(
                color = Color.Black.copy(alpha = baseAlpha),
                radius = r,
                center = c,
                style = Stroke(width = with(drawScope) { strokeWidth.toPx() } * scale),
            )
        }
        // Thin accent ring just outside the label edge, with both its offset and its width scaled.
        val innerRingR = labelRadius + with(drawScope) { 2.dp.toPx() } * scale
        val ringWidth = with(drawScope) { 1.5.dp.toPx() } * scale
        drawScope.drawCircle(
            color = AppColors.accentGreen.copy(alpha = 0.45f),
            radius = innerRingR,
            center = c,
            style = Stroke(width = ringWidth),
        )
        drawScope.drawCircle(
            color = AppColors.accentGreen.copy(alpha = 0.55f),
            radius = bodyRadius - with(drawScope) { 1.dp.toPx() } * scale,
            center = c,
            style = Stroke(width = with(drawScope) { 2.dp.toPx() } * scale),
        )
    }
}
