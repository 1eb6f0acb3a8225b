/*
 * Static one-line wrappers around newer Android platform calls: reading a dialog's back-invoked
 * dispatcher, setting a window's display cutout mode, and building a MediaSession with extras;
 * they share no state and need no call order.
 */
package androidx.activity

import android.content.Context
import android.media.session.MediaSession
import android.os.Bundle
import android.view.WindowManager
import android.window.OnBackInvokedDispatcher

object ComponentDialogExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun getOnBackInvokedDispatcher(componentDialog: ComponentDialog): OnBackInvokedDispatcher {
        return componentDialog.onBackInvokedDispatcher
    }

    @JvmStatic
    fun setLayoutInDisplayCutoutMode(layoutParams: WindowManager.LayoutParams, layoutInDisplayCutoutMode: Int) {
        // Writes into the caller's params object in place and returns nothing.
        layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode
    }

    @JvmStatic
    fun createMediaSession(context: Context, tag: String, bundle: Bundle): MediaSession {
        // This three-argument constructor, which takes session info as a bundle, exists only from
        // API 29.
        return MediaSession(context, tag, bundle)
    }
}
