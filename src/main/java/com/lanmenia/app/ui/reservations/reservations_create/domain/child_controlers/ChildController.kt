/*
 * A child controller exposes its view and an ordered string-to-string state map.
 */
package com.lanmenia.app.ui.reservations.reservations_create.domain.child_controlers

import android.view.View

abstract class ChildController {
    abstract val childState: LinkedHashMap<String, String>
    abstract val view: View
}
