/*
 * Serializable data holder with two nullable string lists, en and fr, both null by default.
 */
package com.garneto.sport.ui.main

import java.io.Serializable

data class VersionInfo(var en: ArrayList<String>? = null, var fr:ArrayList<String>? = null): Serializable
