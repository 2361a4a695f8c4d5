package andon.show.demon.fragment;

import andon.isa.camera.model.CameraListCallBack;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Camera list of the demo camera page. It shows the camera rows like the live camera page's
 * ListView. The demo list has nothing to report, so the page's CameraListCallBack is not kept.
 */
public class ShowDemonSortListView extends ListView {

	public ShowDemonSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallBack(CameraListCallBack callBack) {
	}
}
