/*
 * Flow collector that flips a boolean state on each Unit event, which shows or hides the MV queue
 * panel.
 */
package com.rallazo.tv.ui.player

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

/** 显示/隐藏 MV 播放队列面板 — 事件流回调切换。 */
internal class ToggleMvQueueCollector(
    private val showMvQueue: MutableState<Boolean>,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        showMvQueue.value = !showMvQueue.value
    }
}
