package org.achartengine.util;

import android.graphics.Shader;

/**
 * The app's switch for how line charts fill the area below a line: when on, a series drawn with
 * fill below its line is filled with the shader set here instead of its own colour.
 */
public class Yaohui {

	private static boolean yaohui = false;

	private static Shader lg;

	public static void setYaohui(boolean on) {
		yaohui = on;
	}

	public static boolean isYaohui() {
		return yaohui;
	}

	public static void setLg(Shader shader) {
		lg = shader;
	}

	public static Shader getLg() {
		return lg;
	}
}
