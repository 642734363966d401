/*
 * Serializable month with title, year, month and an optional list of DateEntity items.
 */
package com.garneto.sport.ui.main.my.bean

import java.io.Serializable

data class MonthEntity(
        var title: String? = null,
        var year: Int = 0,
        var month: Int = 0,
        var list: List<DateEntity>? = null) : Serializable
