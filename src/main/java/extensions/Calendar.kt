package extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Formats the calendar's time in its own time zone. */
fun Calendar.format(pattern: String, locale: Locale): String =
        SimpleDateFormat(pattern, locale).also { it.timeZone = timeZone }.format(time)
