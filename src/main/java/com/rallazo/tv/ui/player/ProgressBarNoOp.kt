/*
 * Long-accepting callback that ignores its value, for a progress bar that needs no updates.
 */
package com.rallazo.tv.ui.player

/** 进度条更新回调占位 — 空操作。 */
internal object ProgressBarNoOp : (Long) -> Unit {
    override fun invoke(value: Long) {}
}
