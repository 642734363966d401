/*
 * Serializable pair of an optional time string and an integer type, defaulting to null and 0.
 */
package com.garneto.sport.ui.main.my.bean

import java.io.Serializable

data class CalendarData(var time: String? = null, var type: Int = 0) : Serializable
