/*
 * Serializable pair of an optional loop value and audio string.
 */
package com.garneto.sport.ui.main.program.bean

import java.io.Serializable

data class AudioDetailBean(var loop: Int? = null,
                      var audio: String? = null) : Serializable
