/*
 * Marks calendar days whose attendance code is -1 with a rounded red background. It uses the same
 * formatted-date key lookup as the green and blue decorators.
 */
package com.pellevik.eventmanagement.dashboard.attendance.person_attendance

import android.content.Context

import androidx.core.content.ContextCompat

import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.getFormattedDate
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

class AttendanceCalendarDecoratorRed(
    private val calendarDays:Map<String,Int>,
    private val context: Context
):DayViewDecorator {
    /**
     * Any other code, such as 0 or 2, and any day not in the map get none of the three
     * backgrounds.
     */
    override fun shouldDecorate(day: CalendarDay): Boolean {
        if(calendarDays.containsKey(day.getFormattedDate())){
            val value=calendarDays[day.getFormattedDate()]
            value?.let{
                if(it==-1)return true
            }
        }
        return false
    }

    override fun decorate(view: DayViewFacade) {
        ContextCompat.getDrawable(context,
            R.drawable.rounded_attendance_bg_red)?.let{
            view.setBackgroundDrawable(
                it
            )
        }
    }

}
