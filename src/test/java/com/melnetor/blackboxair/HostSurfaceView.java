package com.melnetor.blackboxair;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host's display behind a SurfaceView. Robolectric's own SurfaceView shadow hands out no surface
 * (getSurface() and lockCanvas() give null) and never calls the holder's callbacks, so nothing drawn
 * on a SurfaceView could be seen. Here the surface is a bitmap the size of the view: when layout gives
 * the view its frame the callbacks hear surfaceCreated and surfaceChanged, as on a device; lockCanvas
 * gives a canvas on the bitmap, unlockCanvasAndPost shows it, and the view draws the last posted frame
 * in its place, so a picture of the window (Host.picture) shows it. Tests name it in @Config(shadows).
 */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {

    @RealObject
    SurfaceView view;

    private final BitmapSurfaceHolder holder = new BitmapSurfaceHolder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // The real setFrame runs first, so layout goes on as usual; then the surface takes the
        // frame's size.
        boolean changed = reflector(SurfaceViewReflector.class, view).setFrame(left, top, right, bottom);
        holder.resize(right - left, bottom - top);
        return changed;
    }

    @Implementation
    public void draw(Canvas canvas) {
        holder.show(canvas);
    }

    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        holder.show(canvas);
    }

    @ForType(SurfaceView.class)
    interface SurfaceViewReflector {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }

    /**
     * Two bitmaps: lockCanvas draws on `drawing`, and only a post copies it to `shown`, so the
     * view never shows a half-drawn frame.
     */
    static class BitmapSurfaceHolder implements SurfaceHolder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Bitmap drawing, shown;
        private boolean locked;

        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                // Valid once the view has had a frame with area.
                return shown != null;
            }
        };

        void resize(int width, int height) {
            // A frame with no area gives no surface.
            if (width <= 0 || height <= 0) return;
            boolean created;
            synchronized (this) {
                // The same size again calls no callback.
                if (shown != null && shown.getWidth() == width && shown.getHeight() == height) return;
                // surfaceCreated is heard only for the first surface; later sizes give
                // surfaceChanged alone, and the new bitmaps start blank.
                created = shown == null;
                drawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                shown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            // Called on a copy and outside the lock, so a callback may add or remove callbacks,
            // and another thread may lock the canvas meanwhile.
            for (Callback callback : new ArrayList<>(callbacks)) {
                if (created) callback.surfaceCreated(this);
                callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
            }
        }

        synchronized void show(Canvas canvas) {
            if (shown != null) canvas.drawBitmap(shown, 0, 0, null);
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public synchronized Canvas lockCanvas() {
            // Null until the first size and while a canvas is out: only one locker at a time.
            if (shown == null || locked) return null;
            locked = true;
            return new Canvas(drawing);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // The dirty rect is ignored and the whole bitmap is posted, so the caller must draw
            // all of it.
            return lockCanvas();
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            // A post with no lock does nothing; the canvas passed in is not used, because the
            // locked bitmap is what gets copied.
            if (!locked) return;
            locked = false;
            new Canvas(shown).drawBitmap(drawing, 0, 0, null);
        }

        @Override
        public synchronized Rect getSurfaceFrame() {
            // An empty rect before the first size.
            return shown == null ? new Rect() : new Rect(0, 0, shown.getWidth(), shown.getHeight());
        }

        @Override
        public Surface getSurface() {
            return surface;
        }
    }
}
