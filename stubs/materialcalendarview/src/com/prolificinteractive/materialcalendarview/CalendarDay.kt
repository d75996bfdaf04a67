/*
 * Stand-in for com.prolificinteractive:material-calendarview 2.x, which is not served here.
 * It keeps only the members this app uses, with the library's names and behaviour.
 */
package com.prolificinteractive.materialcalendarview

import org.threeten.bp.LocalDate

/** One day of the calendar; [month] is 1-based (January = 1), as in 2.x. */
class CalendarDay private constructor(val date: LocalDate) {

    val year: Int get() = date.year
    val month: Int get() = date.monthValue
    val day: Int get() = date.dayOfMonth

    override fun equals(other: Any?): Boolean = other is CalendarDay && other.date == date

    override fun hashCode(): Int = date.hashCode()

    override fun toString(): String = "CalendarDay{$year-$month-$day}"

    companion object {
        @JvmStatic
        fun from(date: LocalDate): CalendarDay = CalendarDay(date)

        @JvmStatic
        fun from(year: Int, month: Int, day: Int): CalendarDay = CalendarDay(LocalDate.of(year, month, day))

        @JvmStatic
        fun today(): CalendarDay = from(LocalDate.now())
    }
}
