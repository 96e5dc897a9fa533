/*
 * Builds a delete-button row for the reservation form: it inflates the layout, localizes the
 * button and pushes true into the supplied PublishSubject on each click, so that subject's
 * subscribers react to deletes. It reports no state, and it clears its CompositeDisposable when
 * the lifecycle reaches ON_STOP.
 */
package com.lanmenia.app.ui.reservations.reservations_create.domain.child_controlers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lanmenia.app.localisation.localize
import ideabits.fmc.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class DeleteButtonChildController(ctx: Context, parent: ViewGroup,
                                  deleteObservable: PublishSubject<Boolean>,
                                  lifeCycle: Lifecycle): ChildController(){

  /**
   * The getter returns a new empty map on each access.
   */
  override val childState: LinkedHashMap<String, String>
    get() = LinkedHashMap()

  private val context: Context = ctx
  private val parent: ViewGroup = parent
  override val view: View = LayoutInflater.from(context).inflate(R.layout.reservations_child_button_delete, parent, false)

  val disposables = CompositeDisposable()

  init {
    val button = view.findViewById<AppCompatButton>(R.id.bDelete)
    button.localize()

    view.findViewById<AppCompatButton>(R.id.bDelete).setOnClickListener {
        notifyDelete(deleteObservable, it)
    }

    // The observer is registered at construction, so the clear runs on every ON_STOP of the given
    // lifecycle.
    lifeCycle.addObserver(object : LifecycleObserver {
      @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
      fun onStop() {
        disposables.clear()
      }
    })
  }

  private fun notifyDelete(deleteObservable: PublishSubject<Boolean>, view: View) {
    deleteObservable.onNext(true)
  }

}
