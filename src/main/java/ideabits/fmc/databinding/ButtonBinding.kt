/*
 * Inflates the button layout, whose root is a CardView, and looks up the icon, label and click
 * area views inside it.
 */
package ideabits.fmc.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import ideabits.fmc.R

class ButtonBinding(val icon: ImageView, val card: CardView, val cbButton: TextView,
                    val clickArea: View) {

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ButtonBinding {
            // Inflating with attach false returns the card itself. It is added to parent
            // afterwards only when attach is set and parent is not null.
            val root = inflater.inflate(R.layout.button, parent, false) as CardView
            if (attach) parent?.addView(root)
            return ButtonBinding(root.findViewById(R.id.icon), root, root.findViewById(R.id.cbButton),
                    root.findViewById(R.id.clickArea))
        }
    }
}
