/*
 * Describes one program session as a Serializable data class; all fields are nullable and its
 * content nests in SessionContentBean.
 */
package com.garneto.sport.ui.main.program.bean

import java.io.Serializable

data class SessionBean(
    var id: Int? = null,
    var type: Int? = null,
    var program_id: Int? = null,
    var image: String? = null,
    var name: String? = null,
    var description: String? = null,
    var content: SessionContentBean? = null,
    var length: String? = null,
) : Serializable{}
