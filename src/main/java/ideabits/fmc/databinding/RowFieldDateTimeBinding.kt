/*
 * Inflates the date-time row layout and looks up its hint and value text views.
 */
package ideabits.fmc.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ideabits.fmc.R

class RowFieldDateTimeBinding(val root: View, val tvHint: TextView, val tvValue: TextView) {

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): RowFieldDateTimeBinding {
            // parent only supplies layout params here, and the row is added to it afterwards only
            // when attach is true.
            val root = inflater.inflate(R.layout.row_field_date_time, parent, false)
            if (attach) parent?.addView(root)
            return RowFieldDateTimeBinding(root, root.findViewById(R.id.tvHint), root.findViewById(R.id.tvValue))
        }
    }
}
