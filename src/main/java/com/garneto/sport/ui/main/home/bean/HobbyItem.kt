/*
 * Serializable pair of a nullable name and Int status, both defaulting to null.
 */
package com.garneto.sport.ui.main.home.bean

import java.io.Serializable

data class HobbyItem(
    var name:String?=null,
    var status:Int?=null
):Serializable
