/*
 * Stand-in for SDLSurface of the SDL-based video player library (org.libsdl.app, native code that
 * no registry serves). A plain stand-in: the surface the player would draw on, which the app sizes,
 * adds to its layout and watches through its holder.
 */
package org.libsdl.app;

import android.content.Context;
import android.view.SurfaceView;

public class SDLSurface extends SurfaceView {

	public SDLSurface(Context context) {
		super(context);
	}
}
