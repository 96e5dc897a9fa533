/*
 * Writes event strings to the Android info log under the tag EventLog.
 */
package logging

import android.util.Log

object EventLog {
    fun log(event: String) {
        Log.i("EventLog", event)
    }
}
