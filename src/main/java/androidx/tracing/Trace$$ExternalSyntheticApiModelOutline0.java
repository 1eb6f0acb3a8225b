/*
 * Static helpers that either build a platform object (a surface transaction, a named sync group or
 * a file-system exception) or make a single call or field write on the argument passed in. The
 * class keeps no state, so the helpers can be called in any order.
 */
package androidx.tracing;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.view.SurfaceControl;
import android.window.SurfaceSyncGroup;

import androidx.media3.session.MediaSessionService;
import androidx.media3.ui.DefaultTimeBar;

import java.nio.file.FileSystemException;
import java.util.List;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static SurfaceControl.Transaction m() {
        return new SurfaceControl.Transaction();
    }

    public static SurfaceSyncGroup m(String str) {
        return new SurfaceSyncGroup(str);
    }

    public static FileSystemException m_2(String str) {
        return new FileSystemException(str);
    }

    public static void m_3() {
    }

    public static void m(BitmapFactory.Options options, ColorSpace colorSpace) {
        // Writes the field on the caller's own options object, so later decodes that use these
        // options target this colour space.
        options.inPreferredColorSpace = colorSpace;
    }

    public static void m(MediaSessionService mediaSessionService, int i) {
        mediaSessionService.stopForeground(i);
    }

    public static void m(DefaultTimeBar defaultTimeBar, List list) {
        defaultTimeBar.setSystemGestureExclusionRects(list);
    }
}
