/*
 * Single callback fired when a scrolling list needs its next page.
 */
package listeners

interface OnLoadMoreListener {
    fun onLoadMore()
}
