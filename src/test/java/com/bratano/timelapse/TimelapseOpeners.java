package com.bratano.timelapse;

import java.io.File;

/** What the time-lapse pages' openers set in their package-visible statics, for the screen walk. */
public final class TimelapseOpeners {

	private TimelapseOpeners() {
	}

	/** GalleryPage's time-lapse row and Capturing's finish. */
	public static void playVideo(TimelapseTask task, String videoPath) {
		PlayVideo.currentTimeLapseTask = task;
		PlayVideo.timeLapseName = videoPath;
	}

	/** Edit's documented inputs: the clip and its length in milliseconds. */
	public static void edit(File clip, int lengthInMilliseconds) {
		Edit.mp4Video = clip;
		Edit.videoDurtion = lengthInMilliseconds;
	}
}
