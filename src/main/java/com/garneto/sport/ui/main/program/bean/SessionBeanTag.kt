/*
 * Holds a named tag whose check flag starts as false rather than null.
 */
package com.garneto.sport.ui.main.program.bean

import java.io.Serializable

data class SessionBeanTag(
    var id: Int? = null,
    var name: String? = null,
    var check: Boolean?=false,
) : Serializable{}
