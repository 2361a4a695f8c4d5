package com.tonicartos.widget.stickygridheaders;

import java.util.Comparator;

/**
 * Orders timelapses newest first by their local start time, so the items of one day lie
 * together under one header.
 */
public class YMComparator implements Comparator<GridItem> {

	@Override
	public int compare(GridItem o1, GridItem o2) {
		long t1 = localStart(o1);
		long t2 = localStart(o2);
		return t1 < t2 ? 1 : (t1 == t2 ? 0 : -1);
	}

	private static long localStart(GridItem item) {
		if (item.getTt() == null) {
			return 0;
		}
		return item.getTt().getStartTimestampInSeconds() - item.getTt().getTimezoneInMinutes() * 60L;
	}
}
