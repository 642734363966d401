/*
 * Serializable record of type, date, time, parentPos and desc; numbers default to 0, strings to
 * null.
 */
package com.garneto.sport.ui.main.my.bean

import java.io.Serializable

data class DateEntity(var type: Int = 0, var date: Int = 0, var time: String? = null, var parentPos: Int = 0, var desc: String? = null)
    : Serializable
