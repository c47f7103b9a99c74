package com.fenmeria.util.weekview

import java.util.Calendar

/**
 * One event of the week view: a reservation from its start to its end time, drawn with its name
 * (table, customer and time) in its colour.
 */
class WeekViewEvent(
    @JvmField var id: Long,
    @JvmField var mName: String?,
    @JvmField var mStartTime: Calendar,
    @JvmField var mEndTime: Calendar
) {
    @JvmField
    var mColor: Int = 0
}
