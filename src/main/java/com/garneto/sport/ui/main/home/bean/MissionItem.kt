/*
 * Holds one nullable string key and value, both defaulting to null, in a Serializable data class.
 */
package com.garneto.sport.ui.main.home.bean

import java.io.Serializable

data class MissionItem(
    var key: String? = null,
    var value: String? = null,
) : Serializable
