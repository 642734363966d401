/*
 * Serializable holder for a question, its options, correnct, parsing, background and point, all
 * nullable.
 */
package com.garneto.sport.ui.main.home.bean

import java.io.Serializable

data class History(
    var question:String?=null,
    var options:ArrayList<String>?=null,
    var correnct:Int?=null,
    var parsing:String?=null,
    var background:String?=null,
    var point:Int?=null,
):Serializable
