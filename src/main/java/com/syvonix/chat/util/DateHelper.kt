/*
 * Turns a message timestamp into a display string through two stateless functions that each take a
 * nullable Date and a Context for string resources. getChatTimeFormat gives relative text for
 * messages under ten minutes old today, 24-hour clock time for the rest of today, and otherwise an
 * English month and day, adding the year only when it differs from now. getChannelsTimeFormat
 * gives 12-hour time with AM or PM for today, the yesterday text or a weekday name for the seven
 * days before, and otherwise dd/MM/yyyy. Both return an empty string for a null date.
 */
package com.syvonix.chat.util

import android.content.Context
import android.text.format.DateUtils
import com.syvonix.chat.ChatApp
import com.syvonix.chat.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import javax.inject.Inject

class DateHelper @Inject constructor() {

    companion object {

        /**
         * Today's messages younger than this many minutes show relative text instead of clock
         * time.
         */
        private const val MINUTES_TIME_FRAME = 10

        private const val DATE_FORMAT_DAY = "EEEE"
        /**
         * Gives for example "Mar. 05", with a literal period after the abbreviated month.
         */
        private const val DATE_FORMAT_MONTH = "MMM. dd"
        private const val DATE_FORMAT_YEAR = "MMM. dd yyyy"

        private const val PM = "PM"
        private const val AM = "AM"

        fun getChatTimeFormat(
            messageDate: Date?,
            appContext: Context = ChatApp.getAppContext()
        ): String {
            // Both calendars start at now; only calendar is moved to the message time, so
            // currentDate stays the reference.
            val currentDate = GregorianCalendar.getInstance()
            val calendar = GregorianCalendar.getInstance()
            var date = ""

            if (messageDate == null) {
                return date
            }

            calendar.time = messageDate

            if (DateUtils.isToday(calendar.timeInMillis)) {
                // Long division truncates, so 9 minutes 59 seconds gives 9, and anything under a
                // minute or slightly in the future gives zero for the "few seconds" branch.
                val minutes =
                    (currentDate.timeInMillis - calendar.timeInMillis) / (60 * 1000).toLong()
                if (minutes < MINUTES_TIME_FRAME) {
                    date = if (minutes <= 0) {
                        appContext.getString(R.string.time_frame_few_seconds_ago)
                    } else {
                        appContext.getString(R.string.time_frame_minutes_ago, minutes)
                    }
                } else {
                    var minute: String
                    // HOUR_OF_DAY is 0 to 23 and is not padded, so only the minute gets a leading
                    // zero, giving "9:05" or "14:30".
                    val hour = calendar.get(Calendar.HOUR_OF_DAY)
                    minute = calendar.get(Calendar.MINUTE).toString()

                    if (minute.toInt() <= 9) {
                        minute = "0$minute"
                    }
                    date = "$hour:$minute"
                }
            } else {
                // Only the years are compared, so a date from December of last year gets the year
                // format even though it is only days away.
                val dateFormat: SimpleDateFormat = if (calendar.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)) {
                    SimpleDateFormat(DATE_FORMAT_MONTH, Locale.ENGLISH)
                } else {
                    SimpleDateFormat(DATE_FORMAT_YEAR, Locale.ENGLISH)
                }
                date = dateFormat.format(calendar.time)
            }

            return date
        }

        fun getChannelsTimeFormat(
            messageDate: Date?,
            appContext: Context = ChatApp.getAppContext()
        ): String {
            val calendar = GregorianCalendar.getInstance()
            var date = ""

            if (messageDate == null) {
                return date
            }

            calendar.time = messageDate

            if (DateUtils.isToday(calendar.timeInMillis)) {
                // Calendar.HOUR runs 0 to 11, so 0 becomes 12 and midnight and noon read as 12:xx
                // AM and 12:xx PM.
                var hour = calendar.get(Calendar.HOUR)
                if (hour == 0) {
                    hour = 12
                }
                var minute = calendar.get(Calendar.MINUTE)
                var minuteString = minute.toString()

                if (minute <= 9) {
                    minuteString = "0$minute"
                }
                val amPm = if (calendar.get(Calendar.AM_PM) == 0) {
                    AM
                } else {
                    PM
                }
                date = "$hour:$minuteString $amPm"

            } else {
                // Within the last week: "yesterday" or the weekday name
                var isWithinLastWeek = false
                val dateFormat = SimpleDateFormat(DATE_FORMAT_DAY, Locale.ENGLISH)
                var currentDate = GregorianCalendar.getInstance()
                // Steps back one day at a time and matches day of year together with year, so the
                // check still works across the new year; i of 1 is yesterday, and 2 to 7 give a
                // weekday name, so seven days back shows today's weekday name.
                for (i in 1..7) {
                    currentDate.add(Calendar.DAY_OF_YEAR, -1)
                    if (currentDate.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR) && currentDate.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                        if (i == 1) {
                            isWithinLastWeek = true
                            date = appContext.getString(R.string.time_frame_yesterday)
                        } else {
                            date = dateFormat.format(calendar.time)
                            isWithinLastWeek = true
                        }
                        break
                    }
                }

                if (!isWithinLastWeek) {
                    val day = calendar.get(Calendar.DAY_OF_MONTH)
                    // MONTH is zero-based, so month index 2 with day 5 becomes "05/03/" followed
                    // by the year.
                    val month = calendar.get(Calendar.MONTH) + 1
                    val year = calendar.get(Calendar.YEAR)
                    var dayString = day.toString()
                    var monthString = month.toString()
                    if (day <= 9) {
                        dayString = "0$day"
                    }
                    if (month <= 9) {
                        monthString = "0$month"
                    }
                    date = "$dayString/$monthString/$year"
                }
            }

            return date
        }
    }
}
