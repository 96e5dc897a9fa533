/*
 * A card-style button that inflates its own layout, reads showIcon and size from XML attributes,
 * and stays inert until applyStyle() is called. applyStyle() swaps in the active colors and text
 * style, marks the button enabled and wires the inner click area to handleClick. handleClick
 * forwards to the ClickListener registered through setOnClickListener. The size read at inflation
 * picks the text style pair for both the initial and the active look.
 */
package com.lanmenia.ui

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.widget.TextViewCompat
import ideabits.fmc.R
import ideabits.fmc.databinding.ButtonBinding
import java.util.Locale

open class Button @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    lateinit var binding: ButtonBinding

    private var listener: ClickListener? = null
    private var text: String = ""
    private var size = Size.BASIC
    private var enabled = false
    /**
     * Created once per instance; SRC_IN keeps the icon's shape but fills it with the buttonIcon
     * color once applyStyle() tints it.
     */
    private val colorFilter = PorterDuffColorFilter(context.getColor(R.color.buttonIcon),
            PorterDuff.Mode.SRC_IN)

    init {
        binding = ButtonBinding.inflate(LayoutInflater.from(context), this, true)

        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.Button, 0, 0).apply {
                if (hasValue(R.styleable.Button_showIcon))
                    binding.icon.visibility = if (getBoolean(R.styleable.Button_showIcon, false)) {
                        View.VISIBLE
                    } else View.GONE
                if (hasValue(R.styleable.Button_size))
                    // Maps 0 to SMALL and 1 to BASIC; any other value makes fromValue throw
                    // NoSuchElementException.
                    size = Size.fromValue(getInteger(R.styleable.Button_size, 0))
                // Starts in the inactive look until applyStyle() is called
                binding.card.setCardBackgroundColor(context.resources.getColor(R.color.buttonDisabled, null))
                TextViewCompat.setTextAppearance(binding.cbButton, when (size) {
                    Size.BASIC -> R.style.buttonTextBasicDisabled
                    Size.SMALL -> R.style.buttonTextSmallDisabled
                })
            }

        }
    }


    /** Switches the button to its active look and lets clicks reach the listener. */
    fun applyStyle() {
        binding.card.setCardBackgroundColor(context.resources.getColor(R.color.buttonEnabled, null))
        TextViewCompat.setTextAppearance(binding.cbButton, when (size) {
            Size.BASIC -> R.style.buttonTextBasicEnabled
            Size.SMALL -> R.style.buttonTextSmallEnabled
        })
        enabled = true

        // Clicks are only hooked up here, so a button that was never styled never calls its
        // listener; calling applyStyle() again just replaces the same handler.
        binding.clickArea.setOnClickListener {
            handleClick(this, it)
        }

        binding.icon.setColorFilter(colorFilter)

    }

    fun uppercaseText() {
        // Uppercases what the view currently shows, not the stored text field, using the default
        // locale's rules.
        binding.cbButton.text = binding.cbButton.text.toString().uppercase(Locale.getDefault())
    }

    private fun handleClick(button: Button, it: View?) {
        // With no listener the log line runs; with a listener but enabled still false, nothing is
        // called and nothing is logged.
        button.listener?.apply {
            if (button.enabled) {
                onClick()
            }
        } ?: Log.d("Button", "Set button listener first")
    }

    /**
     * Takes a ClickListener rather than a View.OnClickListener, so it sits beside the inherited
     * View method as an overload.
     */
    fun setOnClickListener(clickListener: ClickListener) {
        listener = clickListener
    }

    fun setText(str: String) {
        text = str
        binding.cbButton.text = str
    }

    interface ClickListener {
        fun onClick()
    }

    enum class Size(private val value: Int) {
        SMALL(0),
        BASIC(1);

        fun getValue(): Int = value

        companion object {
            fun fromValue(value: Int): Size = values().first { it.getValue() == value }
        }
    }
}
