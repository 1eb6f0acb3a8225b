/*
 * Zero-argument callback that does nothing, for a control bar that needs an action.
 */
package com.rallazo.tv.ui.player

/** 播放控制栏空操作回调。 */
private object TransportBarNoOpAction : () -> Unit {
    override fun invoke() {}
}
