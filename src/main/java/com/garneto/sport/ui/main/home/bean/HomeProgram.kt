/*
 * Serializable program group: nullable id, name, icon and a list of Program entries.
 */
package com.garneto.sport.ui.main.home.bean

import java.io.Serializable

data class HomeProgram(
        var id: Int? = null,
        var name: String? = null,
        var icon: String? = null,
        var data: java.util.ArrayList<Program>? = null
) : Serializable
