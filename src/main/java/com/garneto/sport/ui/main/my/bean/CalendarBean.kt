/*
 * Serializable wrapper holding a nullable, mutable list of strings, empty by default.
 */
package com.garneto.sport.ui.main.my.bean

import java.io.Serializable

data class CalendarBean(var calendar: MutableList<String>? = mutableListOf()) : Serializable
