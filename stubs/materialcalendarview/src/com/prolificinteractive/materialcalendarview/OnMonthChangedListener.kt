/*
 * Stand-in for com.prolificinteractive:material-calendarview 2.x, which is not served here.
 * It keeps only the members this app uses, with the library's names and behaviour.
 */
package com.prolificinteractive.materialcalendarview

/** Called when the shown month changes; [date] is its first day. */
fun interface OnMonthChangedListener {

    fun onMonthChanged(widget: MaterialCalendarView, date: CalendarDay)
}
