package com.tonicartos.widget.stickygridheaders;

import andon.isa.database.TimelapseTask;

/**
 * One timelapse in the gallery grid: its cover picture, its day label, its downloaded video (null
 * while it is not downloaded), its task and the number of its day's header section.
 */
public class GridItem {

	private String path;
	private String time;
	private String videoPath;
	private TimelapseTask tt;
	private int section;

	public GridItem(String path, String time, String videoPath, TimelapseTask tt) {
		this.path = path;
		this.time = time;
		this.videoPath = videoPath;
		this.tt = tt;
	}

	public String getPath() {
		return path;
	}

	public String getTime() {
		return time;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public TimelapseTask getTt() {
		return tt;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}
}
