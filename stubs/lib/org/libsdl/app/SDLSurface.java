/*
 * Stand-in for SDLSurface of the SDL-based video player library (org.libsdl.app, native code that
 * no registry serves). A plain stand-in: the surface the player would draw on, which the app sizes,
 * adds to its layout and watches through its holder. As the system does for a surface, it tells
 * the callbacks added to its holder when the surface is made (once laid out with a size), when
 * its size changes and when it goes (taken off the window).
 */
package org.libsdl.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class SDLSurface extends SurfaceView {

	private final List<SurfaceHolder.Callback> callbacks = new ArrayList<SurfaceHolder.Callback>();
	private final Holder holder = new Holder();
	private boolean created = false;

	public SDLSurface(Context context) {
		super(context);
	}

	@Override
	public SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0) {
			return;
		}
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(callbacks)) {
			if (!created) {
				callback.surfaceCreated(holder);
			}
			callback.surfaceChanged(holder, PixelFormat.RGB_565, w, h);
		}
		created = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (created) {
			created = false;
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(callbacks)) {
				callback.surfaceDestroyed(holder);
			}
		}
		super.onDetachedFromWindow();
	}

	/** The surface's holder: keeps the callbacks, hands the rest to the view's own holder. */
	private class Holder implements SurfaceHolder {

		@Override
		public void addCallback(Callback callback) {
			if (!callbacks.contains(callback)) {
				callbacks.add(callback);
			}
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
		@SuppressWarnings("deprecation")
		public void setType(int type) {
			SDLSurface.super.getHolder().setType(type);
		}

		@Override
		public void setFixedSize(int width, int height) {
			SDLSurface.super.getHolder().setFixedSize(width, height);
		}

		@Override
		public void setSizeFromLayout() {
			SDLSurface.super.getHolder().setSizeFromLayout();
		}

		@Override
		public void setFormat(int format) {
			SDLSurface.super.getHolder().setFormat(format);
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
			SDLSurface.super.getHolder().setKeepScreenOn(screenOn);
		}

		@Override
		public Canvas lockCanvas() {
			return SDLSurface.super.getHolder().lockCanvas();
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return SDLSurface.super.getHolder().lockCanvas(dirty);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			SDLSurface.super.getHolder().unlockCanvasAndPost(canvas);
		}

		@Override
		public Rect getSurfaceFrame() {
			return SDLSurface.super.getHolder().getSurfaceFrame();
		}

		@Override
		public Surface getSurface() {
			return SDLSurface.super.getHolder().getSurface();
		}
	}
}
