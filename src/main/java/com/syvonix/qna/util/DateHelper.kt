/*
 * Formats how far apart two instants are for display as relative wording or a date. The gap is
 * measured in whole minutes, hours and days, and the smallest fitting bucket picks a plural string
 * resource. Gaps of a week or more show the start date instead.
 */
package com.syvonix.qna.util

import android.content.Context
import com.syvonix.qna.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

object DateHelper {

    /**
     * Abbreviated month, day and four-digit year, always with English month names.
     */
    private const val DATE_FORMAT = "MMM d, yyyy"
    /**
     * Gaps of this many days or more switch from relative wording to the formatted date.
     */
    private const val DAYS_IN_WEEK = 7

    // How long before endDate the startDate was, as the question lists show it
    fun getMarginTime(startDate: Calendar, endDate: Calendar, context: Context): String {
        // An end before the start gives a negative difference, which is clamped to 0 and so shows
        // as just now.
        val marginMillis = (endDate.timeInMillis - startDate.timeInMillis).coerceAtLeast(0)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(marginMillis).toInt()
        val hours = TimeUnit.MILLISECONDS.toHours(marginMillis).toInt()
        val days = TimeUnit.MILLISECONDS.toDays(marginMillis).toInt()
        val resources = context.resources
        // The units are truncated, e.g. a 90-minute gap gives minutes 90, hours 1, days 0 and so
        // reads as 1 hour; 3 days 5 hours reads as 3 days; 10 days falls to the date of startDate,
        // formatted in startDate's own time zone.
        return when {
            minutes < 1 -> resources.getString(R.string.time_margin_just_now)
            hours < 1 -> resources.getQuantityString(R.plurals.time_margin_minutes_ago, minutes, minutes)
            days < 1 -> resources.getQuantityString(R.plurals.time_margin_hours_ago, hours, hours)
            days < DAYS_IN_WEEK -> resources.getQuantityString(R.plurals.time_margin_days_ago, days, days)
            else -> SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).apply { timeZone = startDate.timeZone }
                .format(startDate.time)
        }
    }
}
