/*
 * Stand-in for com.prolificinteractive:material-calendarview 2.x, which is not served here.
 * It keeps only the members this app uses, with the library's names and behaviour.
 */
package com.prolificinteractive.materialcalendarview

/** Decides which days get decorated and how, through a [DayViewFacade]. */
interface DayViewDecorator {

    fun shouldDecorate(day: CalendarDay): Boolean

    fun decorate(view: DayViewFacade)
}
