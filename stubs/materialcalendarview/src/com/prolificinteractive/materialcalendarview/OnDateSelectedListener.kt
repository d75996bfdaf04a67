/*
 * Stand-in for com.prolificinteractive:material-calendarview 2.x, which is not served here.
 * It keeps only the members this app uses, with the library's names and behaviour.
 */
package com.prolificinteractive.materialcalendarview

/** Called when the user taps a day. */
fun interface OnDateSelectedListener {

    fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean)
}
