package andon.isa.start;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import iSA.common.R;

/**
 * VideoView of the about page: it plays the app's introduction video (raw/ismartalarm_video)
 * and fills WIDTH x HEIGHT, which the page sets to the screen size before playback.
 */
public class MyVideoView extends VideoView {

	public static int WIDTH;
	public static int HEIGHT;

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ismartalarm_video));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (WIDTH > 0 && HEIGHT > 0) {
			setMeasuredDimension(WIDTH, HEIGHT);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
