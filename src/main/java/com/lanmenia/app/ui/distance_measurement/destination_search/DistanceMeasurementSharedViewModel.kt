/*
 * Shares search state between the tabs of a place-or-vehicle picker and the screens that consume
 * the picked result. Typed queries go into one of two StateFlows, chosen by the tab that is
 * currently active. A picked place or vehicle is wrapped in a SearchResult and emitted on the
 * origin or destination SharedFlow, chosen by the target set earlier through useOriginTarget or
 * useDestinationTarget. So callers set the target before a selection is made, because sendResult
 * reads it when it emits.
 */
package com.lanmenia.app.ui.distance_measurement.destination_search

import androidx.lifecycle.viewModelScope
import com.google.android.libraries.places.api.model.Place
import com.lanmenia.app.base.BaseViewModel
import com.lanmenia.app.ui.menu.menu_car_map.domain.model.Detail
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DistanceMeasurementSharedViewModel: BaseViewModel() {

    companion object {
        private const val DESTINATION_TARGET = "destination"
        private const val ORIGIN_TARGET = "origin"
        private const val ADDRESS_TAB = 0
        private const val VEHICLE_TAB = 1

        /**
         * Maps a tab position to its SearchTab: only 0 and 1 are valid, and any other value
         * throws.
         */
        fun toSearchTab(position: Int): SearchTab {
            return when(position) {
                ADDRESS_TAB -> SearchTab.ADDRESS_TAB
                VEHICLE_TAB -> SearchTab.VEHICLE_TAB
                else -> throw Throwable("toSearchTab() Wrong position exception")
            }
        }

        enum class SearchTab { ADDRESS_TAB, VEHICLE_TAB }
    }

    private val _addressQuery = MutableStateFlow("")
    val addressQueryFlow: StateFlow<String> = _addressQuery

    private val _vehicleQuery = MutableStateFlow("")
    val vehicleQueryFlow: StateFlow<String> = _vehicleQuery

    /**
     * Has no replay, so a result emitted while nothing is collecting is lost instead of being held
     * for a later collector.
     */
    private val _originResult = MutableSharedFlow<SearchResult>()
    val originResultFlow: SharedFlow<SearchResult> = _originResult

    private val _destinationResult = MutableSharedFlow<SearchResult>()
    val destinationResultFlow: SharedFlow<SearchResult> = _destinationResult

    private var searchTab: SearchTab = SearchTab.ADDRESS_TAB
    private var searchTarget: String? = null

    private fun sendResult(result: SearchResult) {
        viewModelScope.launch {
            // Any target other than origin, including null when no target was chosen, sends the
            // result to the destination flow.
            if (searchTarget == ORIGIN_TARGET) _originResult.emit(result) else _destinationResult.emit(result)
        }
    }

    fun selectPlace(place: Place) {
        sendResult(SearchResult.Place(place))
    }

    fun useOriginTarget() {
        searchTarget = ORIGIN_TARGET
    }

    fun useDestinationTarget() {
        searchTarget = DESTINATION_TARGET
    }

    fun getSearchTarget(): String? = searchTarget

    fun onSearchQuery(query: String) {
        viewModelScope.launch {
            // Only the active tab's query flow is updated, so the other tab keeps its last query.
            when (searchTab) {
                SearchTab.ADDRESS_TAB -> _addressQuery.emit(query)
                SearchTab.VEHICLE_TAB -> _vehicleQuery.emit(query)
            }
        }
    }

    fun onTabChange(tab: SearchTab) {
        // The tab is stored first, so that later onSearchQuery calls go to the newly selected
        // tab's flow.
        searchTab = tab

        viewModelScope.launch {
            when (searchTab) {
                SearchTab.ADDRESS_TAB -> _addressQuery.emit(_addressQuery.value)
                SearchTab.VEHICLE_TAB -> _vehicleQuery.emit(_vehicleQuery.value)
            }
        }
    }

    fun selectVehicle(detail: Detail) {
        sendResult(SearchResult.Vehicle(detail))
    }

}
