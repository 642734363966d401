/*
 * Wraps a session's content as one detail plus a list of details, both nullable.
 */
package com.garneto.sport.ui.main.program.bean

import java.io.Serializable

data class SessionContentBean(
    var detail: SeesionDetailBean? = null,
    var details: List<SeesionDetailBean>? = null,
) : Serializable{}
