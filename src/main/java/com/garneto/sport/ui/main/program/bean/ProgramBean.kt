/*
 * Holds one program as a Serializable data class whose properties all default to null, so callers
 * may fill any subset; it can nest child programs through programList and carries session lists
 * and session tags.
 */
package com.garneto.sport.ui.main.program.bean

import java.io.Serializable

/**
 * Every property is a mutable var, so the data-class equals and hashCode change whenever a field
 * is reassigned.
 */
data class ProgramBean(
    var description: String? = null,
    var subtitle: String? = null,
    var id: Int? = null,
    var tag_id: Int? = null,
    var img: String? = null, var title: String? = null,
    var type: Int? = null,
    var category: Int? = null,
    var landscape_image: String? = null,
    var vertical_image: String? = null,
    var recommend_image: String? = null,
    var recommend_color: String? = null,
    var tag_name: String? = null,
    var is_lock: Int? = null,
    var is_like: Int? = null,
    var session_count: Int? = null,
    var session_length: String? = null,
    var session_tag: List<SessionBeanTag>? = null,

    var session: List<SessionBean>? = null,
    var programList: List<ProgramBean>? = null
):Serializable
