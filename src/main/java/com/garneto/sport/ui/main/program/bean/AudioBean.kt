/*
 * Serializable wrapper holding an optional audio detail, null by default.
 */
package com.garneto.sport.ui.main.program.bean

import java.io.Serializable

data class AudioBean(var detail: AudioDetailBean? = null) : Serializable
