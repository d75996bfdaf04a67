/*
 * Stand-in for com.prolificinteractive:material-calendarview 2.x, which is not served here.
 * It keeps only the members this app uses, with the library's names and behaviour.
 */
package com.prolificinteractive.materialcalendarview

import android.graphics.drawable.Drawable

/** Collects what decorators set for a day; [MaterialCalendarView] applies it to the day's view. */
class DayViewFacade internal constructor() {

    internal var background: Drawable? = null

    fun setBackgroundDrawable(drawable: Drawable) {
        background = drawable
    }
}
