/*
 * Checks how DistanceMeasurementSharedViewModel routes its input. Selected places and vehicles go
 * to the origin or destination result flow, depending on the chosen target. Search queries go to
 * the address or vehicle query flow of the current tab.
 */
package com.lanmenia.app.ui.distance_measurement.destination_search

import android.os.Looper
import com.google.android.libraries.places.api.model.Place
import com.lanmenia.app.ui.distance_measurement.destination_search.DistanceMeasurementSharedViewModel.Companion.SearchTab
import com.lanmenia.app.ui.menu.menu_car_map.domain.model.Detail
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DistanceMeasurementSharedViewModelTest {

    private val viewModel = DistanceMeasurementSharedViewModel()

    @Test
    fun selectionsGoToTheChosenTarget() {
        val origins = mutableListOf<SearchResult>()
        val destinations = mutableListOf<SearchResult>()
        // Main.immediate runs each collector at once up to its first suspension, so both are
        // collecting before any selection is made.
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        scope.launch { viewModel.originResultFlow.collect { origins.add(it) } }
        scope.launch { viewModel.destinationResultFlow.collect { destinations.add(it) } }
        val place = Place()
        val detail = Detail()
        assertNull(viewModel.getSearchTarget())
        // This selection is made before any target is chosen, and it ends up first in the
        // destination flow.
        viewModel.selectPlace(place)
        viewModel.useOriginTarget()
        viewModel.selectVehicle(detail)
        viewModel.useDestinationTarget()
        viewModel.selectVehicle(detail)
        // Runs any emissions still queued on the main looper before the collectors are stopped.
        shadowOf(Looper.getMainLooper()).idle()
        // Collecting never ends by itself, so the scope is cancelled here.
        scope.cancel()

        assertEquals("destination", viewModel.getSearchTarget())
        assertSame(detail, (origins.single() as SearchResult.Vehicle).detail)
        assertSame(place, (destinations[0] as SearchResult.Place).place)
        assertSame(detail, (destinations[1] as SearchResult.Vehicle).detail)
    }

    @Test
    fun queriesGoToTheCurrentTab() {
        assertEquals(SearchTab.ADDRESS_TAB, DistanceMeasurementSharedViewModel.toSearchTab(0))
        assertEquals(SearchTab.VEHICLE_TAB, DistanceMeasurementSharedViewModel.toSearchTab(1))
        // Only 0 and 1 map to tabs.
        assertThrows(Throwable::class.java) { DistanceMeasurementSharedViewModel.toSearchTab(2) }

        // Before any tab change, queries go to the address tab.
        viewModel.onSearchQuery("Main street")
        viewModel.onTabChange(SearchTab.VEHICLE_TAB)
        viewModel.onSearchQuery("BA-123")
        assertEquals("Main street", viewModel.addressQueryFlow.value)
        assertEquals("BA-123", viewModel.vehicleQueryFlow.value)
    }
}
