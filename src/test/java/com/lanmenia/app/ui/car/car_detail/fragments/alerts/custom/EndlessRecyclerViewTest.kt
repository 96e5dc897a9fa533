/*
 * Checks when EndlessRecyclerView calls its OnLoadMoreListener. It should call once when the last
 * visible row comes within two rows of the end, and not again until setLoading(false). It should
 * call again after its lifecycle stops and restarts, never while endlessDisabled, and for an empty
 * list. All lists in a test share the loads counter.
 */
package com.lanmenia.app.ui.car.car_detail.fragments.alerts.custom

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import listeners.OnLoadMoreListener
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EndlessRecyclerViewTest {

    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private var loads = 0

    /** A list of [count] rows of 100 px in a view 500 px high, laid out. */
    private fun list(count: Int) = EndlessRecyclerView(activity, Robolectric.buildAttributeSet().build()).apply {
        layoutManager = LinearLayoutManager(context)
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = count
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(activity).apply { minimumHeight = 100 }) {}
        }
        setListener(object : OnLoadMoreListener {
            override fun onLoadMore() { loads++ }
        })
        // A fixed height of 500 px shows exactly five rows of 100 px.
        activity.setContentView(this, FrameLayout.LayoutParams(100, 500))
        // Idling the main looper runs the pending layout, and with it the first load check.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun scrollingNearTheEndAsksForOnePage() {
        val list = list(20)
        list.scrollBy(0, 1300) // last visible row 17: 20 > 17 + 2
        assertEquals(0, loads)
        // The last visible row becomes 18, and 20 <= 18 + 2, so one load starts.
        list.scrollBy(0, 100)
        assertEquals(1, loads)
        // The list is still loading, so the next scroll does not ask again.
        list.scrollBy(0, 100)
        assertEquals(1, loads)
        list.setLoading(false)
        // With loading cleared, scrolling back so that row 18 is the last visible one meets the
        // rule again.
        list.scrollBy(0, -100)
        assertEquals(2, loads)
    }

    @Test
    fun lifecycleDisabledAndEmptyList() {
        val list = list(3) // laying out the rows runs the check: 3 <= 2 + 2
        assertEquals(1, loads)
        val lifecycle = LifecycleRegistry.createUnsafe(activity)
        list.setLifecycle(lifecycle)
        lifecycle.currentState = Lifecycle.State.STARTED
        assertEquals(1, loads)
        // Going back to CREATED and then to STARTED again adds one load, where the first start
        // added none.
        lifecycle.currentState = Lifecycle.State.CREATED
        lifecycle.currentState = Lifecycle.State.STARTED
        assertEquals(2, loads)

        // With endlessDisabled set, the same stop and start adds nothing.
        list.endlessDisabled = true
        lifecycle.currentState = Lifecycle.State.CREATED
        lifecycle.currentState = Lifecycle.State.STARTED
        assertEquals(2, loads)

        // A new empty list attached to the already started lifecycle has asked once by the time
        // setLifecycle returns.
        list(0).setLifecycle(lifecycle)
        assertEquals(3, loads)
    }
}
