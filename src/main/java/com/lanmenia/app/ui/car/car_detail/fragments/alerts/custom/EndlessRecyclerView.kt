/*
 * Turns scrolling near the end of a list into a single load-more request. Each scroll event runs
 * checkLoadMore, which compares the adapter's item count with the last visible position and calls
 * the listener once, then latches isLoading. The latch stays set until the caller calls
 * setLoading(false) or the observed lifecycle stops; on lifecycle start the check runs again.
 */
package com.lanmenia.app.ui.car.car_detail.fragments.alerts.custom

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import listeners.OnLoadMoreListener

class EndlessRecyclerView(context: Context, set: AttributeSet) : RecyclerView(context, set) {

    var lastVisibleItem: Int
    var totalItemCount: Int
    var visibleThreshold: Int
    var onLoadMoreListener: OnLoadMoreListener? = null
    /**
     * Keeps onLoadMore from firing on every scroll event while a page is already being fetched;
     * only setLoading or the ON_STOP callback clears it.
     */
    private var isLoading: Boolean = false
    var endlessDisabled: Boolean = false
    private val lifecycleObserver = LifecycleCallbacks(this)

    init {
        lastVisibleItem = 0
        totalItemCount = 0
        visibleThreshold = 2
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                checkLoadMore()
            }
        })
    }

    // Requests the next page once the last visible item is within the threshold of the end.
    private fun checkLoadMore() {
        totalItemCount = layoutManager?.getItemCount() ?: 0
        // Assumes a LinearLayoutManager is attached, because the cast is not checked; an empty
        // list reports RecyclerView.NO_POSITION (-1) here.
        lastVisibleItem = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        // Example: with 20 items, the last visible position 18 and the threshold 2, 20 <= 20
        // triggers a load. An empty list also triggers one, because 0 <= -1 + 2.
        if (!endlessDisabled && !isLoading && totalItemCount <= ( lastVisibleItem + visibleThreshold)) {
            isLoading = true
            onLoadMoreListener?.onLoadMore()
        }
    }

    private class LifecycleCallbacks(private val view: EndlessRecyclerView) : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart() {
            view.checkLoadMore()
        }
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            // Clearing the latch on stop lets the re-check in onStart request a page again after
            // the screen returns.
            view.isLoading = false
        }
    }

    fun setLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(lifecycleObserver)
    }

    fun setListener(onLoadMoreListener: OnLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener
    }

    fun setLoading(loading: Boolean) {
        isLoading = loading
    }
}
