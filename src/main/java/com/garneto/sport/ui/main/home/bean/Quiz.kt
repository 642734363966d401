/*
 * Pairs a quiz id and answer with an optional History, all nullable and defaulting to null.
 */
package com.garneto.sport.ui.main.home.bean

import java.io.Serializable

data class Quiz(
    var quiz_id:Int? = null,
    var answer:Int? = null,
    var history: History? = null
) : Serializable {
}
