/*
 * Callbacks a drag list calls to request a refresh or more items.
 */
package andon.show.demon.adapter;

public interface DragListViewListener {
    void onRefresh();

    void onLoadMore();
}
