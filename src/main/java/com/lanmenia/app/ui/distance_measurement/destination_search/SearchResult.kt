/*
 * A search pick is either a Places place or a vehicle Detail, each wrapped as given.
 */
package com.lanmenia.app.ui.distance_measurement.destination_search

import com.lanmenia.app.ui.menu.menu_car_map.domain.model.Detail

sealed class SearchResult {
    class Place(val place: com.google.android.libraries.places.api.model.Place) : SearchResult()
    class Vehicle(val detail: Detail) : SearchResult()
}
