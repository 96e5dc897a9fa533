/*
 * Checks that DeleteButtonChildController shows a Delete text view and keeps no state. Each click
 * should send true on the deletes subject, and every stop should empty its disposables. Its text
 * should follow the saved language.
 */
package com.lanmenia.app.ui.reservations.reservations_create.domain.child_controlers

import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.lanmenia.app.app.App
import com.lanmenia.app.app.LoginManager
import com.lanmenia.app.localisation.localize
import io.reactivex.disposables.Disposables
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeleteButtonChildControllerTest {

    /**
     * A bare owner whose registry the test steps through its events by hand.
     */
    private val owner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this)
    }
    private val deletes = PublishSubject.create<Boolean>()
    private fun controller() = DeleteButtonChildController(App.instance, FrameLayout(App.instance), deletes, owner.lifecycle)

    @Test
    fun clicksReachTheFormAndEveryStopClearsDisposables() {
        val clicks = deletes.test()
        val controller = controller()
        assertEquals("Delete", (controller.view as TextView).text)
        assertTrue(controller.childState.isEmpty())
        controller.view.performClick()
        controller.view.performClick()
        clicks.assertValues(true, true)

        // Two cycles show that the clearing happens again after a restart.
        repeat(2) {
            controller.disposables.add(Disposables.empty())
            owner.lifecycle.handleLifecycleEvent(Event.ON_START)
            owner.lifecycle.handleLifecycleEvent(Event.ON_STOP)
            assertEquals(0, controller.disposables.size())
        }
    }

    @Test
    fun localizeShowsTheSavedLanguage() {
        LoginManager(App.instance).saveLanguage("de", "Deutsch")
        // reload makes AppSettings pick up the newly saved language before the controller is
        // built.
        App.instance.appSettings().reload()
        // The controller's text is localized, so it shows the German string.
        assertEquals("Löschen", (controller().view as TextView).text)

        val untagged = TextView(App.instance).apply { text = "as given" }
        untagged.localize()
        assertEquals("as given", untagged.text)
    }
}
