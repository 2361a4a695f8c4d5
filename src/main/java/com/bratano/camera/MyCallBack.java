/*
 * Abstract Callback that stores the camera MAC it was made for and a stop flag that starts false.
 */
package com.bratano.camera;

import com.bratano.common.Callback;

public abstract class MyCallBack<T> implements Callback<T> {
	
	String cameraMac = "";
	boolean isStop = false;
	
	public MyCallBack(String mac) {
		this.cameraMac = mac;
	}
	
}
