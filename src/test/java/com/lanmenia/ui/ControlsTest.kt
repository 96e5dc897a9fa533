/*
 * Checks the Button control's attributes, styling and clicks. It also checks that RowFieldDateTime
 * formats its time in the bound zone and locale, and that it hands clicks on its value to the
 * listener.
 */
package com.lanmenia.ui

import android.view.View
import android.widget.TextView
import ideabits.fmc.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ControlsTest {

    private val activity = RuntimeEnvironment.getApplication()

    private fun button(showIcon: String, size: String) = Button(activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.showIcon, showIcon).addAttribute(R.attr.size, size).build())

    /**
     * textSize is in pixels, so the sp sizes are scaled by this.
     */
    private val scale = activity.resources.displayMetrics.scaledDensity

    private fun Button.color() = binding.card.cardBackgroundColor.defaultColor

    @Test
    fun buttonTakesItsAttributesAndClicksOnceStyled() {
        val button = button("false", "basic")
        var clicks = 0
        button.setOnClickListener(object : Button.ClickListener {
            override fun onClick() { clicks++ }
        })
        assertEquals(View.GONE, button.binding.icon.visibility)
        assertEquals(activity.getColor(R.color.buttonDisabled), button.color())
        assertEquals(16f * scale, button.binding.cbButton.textSize)
        button.binding.clickArea.performClick()
        // Before applyStyle, clicks on the click area do not reach the listener.
        assertEquals(0, clicks)

        // applyStyle switches the button to the enabled color and white text, and lets clicks
        // through.
        button.applyStyle()
        button.binding.clickArea.performClick()
        assertEquals(1, clicks)
        assertEquals(activity.getColor(R.color.buttonEnabled), button.color())
        assertEquals(0xFFFFFFFF.toInt(), button.binding.cbButton.currentTextColor)

        button.setText("save")
        button.uppercaseText()
        assertEquals("SAVE", button.binding.cbButton.text.toString())

        val small = button("true", "small")
        assertEquals(View.VISIBLE, small.binding.icon.visibility)
        // The size small means 12 sp text, and showIcon true means a visible icon.
        assertEquals(12f * scale, small.binding.cbButton.textSize)
    }

    @Test
    fun dateTimeRowShowsItsValueAndHandsOnClicks() {
        val row = RowFieldDateTime(activity)
        val clicks = mutableListOf<Any>()
        val listener = object : RowFieldDateTime.OnDateTimeChangedListener {
            override fun onDateTimeChanged(type: RowFieldDateTime.Type, selectedValue: Int, calendar: Calendar) {
                clicks.addAll(listOf(type, selectedValue, calendar))
            }
        }
        fun shown(id: Int) = row.findViewById<TextView>(id).text.toString()
        val time = 1_700_000_000_000L // 14 Nov 2023 22:13 UTC, 15 Nov 07:13 in Tokyo
        row.bind("Pick-up", RowFieldDateTime.Type.Date, listener, TimeZone.getTimeZone("Asia/Tokyo"), Locale.ENGLISH, 3)
        row.setTime(time)
        assertEquals("Pick-up", shown(R.id.tvHint))
        // Date rows show day.month.year in the bound zone.
        assertEquals("15.11.2023", shown(R.id.tvValue))
        row.bind("Time", RowFieldDateTime.Type.Time)
        row.setTime(time)
        // Rebinding without a zone or locale still gives the Tokyo time, in 24-hour form.
        assertEquals("07:13", shown(R.id.tvValue))
        row.bind("Time", RowFieldDateTime.Type.Time, timeZone = TimeZone.getTimeZone("UTC"), use24Hour = false)
        row.setTime(time)
        // In UTC with use24Hour false, 22:13 reads as 10:13 PM.
        assertEquals("10:13 PM", shown(R.id.tvValue))

        (row.findViewById<View>(R.id.tvValue).parent as View).performClick()
        // A click on the value's parent reports the type, -1 and the row's own calendar.
        assertEquals(listOf(RowFieldDateTime.Type.Time, -1, row.getCalendar()), clicks)
    }
}
