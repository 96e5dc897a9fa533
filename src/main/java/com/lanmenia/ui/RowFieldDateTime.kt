/*
 * A labeled row that shows one date or time held in a Calendar and, when tapped, reports that
 * Calendar to a listener. bind() must run before setTime() or getCalendar(), because it builds the
 * calendar from the given or default time zone and locale and renders the first label. setTime()
 * then moves the calendar and refreshes the label.
 */
package com.lanmenia.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import ideabits.fmc.databinding.RowFieldDateTimeBinding
import extensions.format
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class RowFieldDateTime @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    enum class Type {
        Date,
        Time
    }

    interface OnDateTimeChangedListener {
        fun onDateTimeChanged(type: Type, selectedValue: Int, calendar: Calendar)
    }

    private lateinit var binding: RowFieldDateTimeBinding

    private var type: Type? = null
    /**
     * An opaque number handed back unchanged to the listener; it is -1 when none is given.
     */
    private var selectedValue: Int? = -1
    private var listener: OnDateTimeChangedListener? = null
    private var locale: Locale? = null
    private var timeZone: TimeZone? = null
    private var use24Hour = true

    private lateinit var calendar: Calendar

    init {
        binding = RowFieldDateTimeBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private fun initCalendar() {
        if (timeZone == null) {
            timeZone = TimeZone.getDefault()
        }
        if (locale == null) {
            locale = Locale.getDefault()
        }
        // Creates a fresh calendar at the current moment, so each bind() discards any time set
        // earlier through setTime().
        calendar = Calendar.getInstance(timeZone!!, locale!!)
    }

    private fun updateText() {
        binding.tvValue.text = calendar.format(when (type) {
            Type.Date -> "dd.MM.yyyy"
            else -> when (use24Hour) {
                true -> "HH:mm"
                false -> "h:mm a"
            }
        }, locale!!)
    }

    fun bind(
            fieldHint: String,
            type: Type? = Type.Date,
            listener: OnDateTimeChangedListener? = null,
            timeZone: TimeZone? = null,
            locale: Locale? = null,
            selectedValue: Int? = -1,
            use24Hour: Boolean? = true
    ) {
        binding.tvHint.text = fieldHint
        this.type = type!!
        // Null arguments keep the listener, time zone and locale from an earlier bind() rather
        // than clearing them.
        listener?.let { this.listener = it }

        timeZone?.let { this.timeZone = it }
        locale?.let { this.locale = it }

        binding.root.setOnClickListener {
            handleClick(it)
        }
        this.use24Hour = use24Hour!!
        this.selectedValue = selectedValue ?: -1
        initCalendar()
        updateText()
    }

    fun setTime(timeStamp: Long) {
        calendar.timeInMillis = timeStamp
        updateText()
    }

    private fun handleClick(it: View?) {
        // Passes the row's own calendar instance, not a copy, so a listener that changes it also
        // changes what getCalendar() returns.
        listener?.onDateTimeChanged(type!!, selectedValue!!, getCalendar())
    }

    fun getCalendar(): Calendar {
        return calendar
    }

    fun getType(): Type {
        return type!!
    }
}
