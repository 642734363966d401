/*
 * Describes a program as one Serializable value object whose fields can all be left unset; nothing
 * here checks or links their values.
 */
package com.garneto.sport.ui.main.home.bean

import java.io.Serializable

/**
 * Every property is a nullable var defaulting to null, so Program() is valid and callers must
 * null-check each field they read.
 */
data class Program(
    var id:Int? = null,
    var tag_id:Int? = null,
    var tag_icon:String? = null,
    var type:Int? = null,
    var category:Int? = null,
    var landscape_image:String? = null,
    var vertical_image:String? = null,
    var recommend_color:String? = null,
    var info:String? = null,
    var title:String? = null,
    var subtitle:String? = null,
    var level:Int? = null,
    var rank:Int? = null,
    var status:Int? = null,
    var home_show:Int? = null,
    var created_at:String? = null,
    var updated_at:String? = null,
    var tag_name:String? = null,
    var description:String? = null,
    var is_lock:Int? = null,
    var session_count:Int? = null
) : Serializable
