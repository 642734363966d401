/*
 * Holds one session audio item as a Serializable data class; all fields default to null, and
 * content nests an AudioBean.
 */
package com.garneto.sport.ui.main.program.bean

import java.io.Serializable

data class SessionAudioBean(
    var id: Int? = null,
    var image: String? = null,
    var media: String? = null,
    var title: String? = null,
    var template: Int? = null,
    var content: AudioBean? = null,
    var subtitle: String? = null,
    var name: String? = null,
    var is_like: Int? = null,
) : Serializable{}
