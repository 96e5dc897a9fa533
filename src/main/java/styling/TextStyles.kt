package styling

import android.widget.TextView

object TextStyles {
    fun setTextAppearance(textView: TextView, style: Int) {
        textView.setTextAppearance(style)
    }
}
