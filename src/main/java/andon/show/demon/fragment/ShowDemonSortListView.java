package andon.show.demon.fragment;

import andon.isa.camera.model.CameraListCallBack;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Camera list of the demo camera page. It shows the camera rows like the live camera page's
 * ListView and keeps the page's CameraListCallBack.
 */
public class ShowDemonSortListView extends ListView {

	private CameraListCallBack callBack;

	public ShowDemonSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallBack(CameraListCallBack callBack) {
		this.callBack = callBack;
	}
}
