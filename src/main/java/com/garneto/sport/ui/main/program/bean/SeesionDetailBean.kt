/*
 * Holds one session detail entry as a Serializable data class that can nest further entries
 * through list.
 */
package com.garneto.sport.ui.main.program.bean

import java.io.Serializable

/**
 * Only viewType has a non-null default, 2, so an instance built without arguments still carries a
 * view type.
 */
data class SeesionDetailBean(
    var list: List<SeesionDetailBean>? = null,
    var image: String? = null,
    var media: String? = null,
    var title: String? = null,
    var template: Int? = null,
    var content: String? = null,
    var subtitle: String? = null,
    var name: String? = null,
    var viewType:Int? = 2
):Serializable
