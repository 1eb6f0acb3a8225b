/*
 * Looks up an MV for one track and plays it through the controller, or shows a short toast when
 * none is found.
 */
package com.rallazo.tv.ui.player

import android.content.Context
import android.widget.Toast

import com.rallazo.tv.data.model.Track
import com.rallazo.tv.playback.PlaybackController
import com.rallazo.tv.ui.appContainer

/** 播放 MV 视频 — 通过 resolver 解析并启动视频。 */
internal class PlayMvAction(
    private val controller: PlaybackController,
    private val context: Context,
    private val track: Track,
) {
    suspend fun run() {
        // Any exception from the resolver becomes null, so a failure ends in the toast instead of
        // propagating.
        val info = runCatching { appContainer.mvResolver.getMvUrl(track) }.getOrNull()
        val url = info?.bestUrl()
        if (url != null) controller.playMvUrl(url) else Toast.makeText(context, "暂无可用 MV", Toast.LENGTH_SHORT).show()
    }
}
