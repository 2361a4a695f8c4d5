/*
 * Two callbacks a draggable list invokes: refresh on pull-down, more on pull-up.
 */
package com.bratano.ui;

public interface DragListViewListener {
	/** 下拉加载时刷新，上拉加载更多着接口用*/
	void onRefresh();
	/** 上拉加载更多时，执行动作接口*/
	void onLoadMore();

}
