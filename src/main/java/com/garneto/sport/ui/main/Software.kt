package com.garneto.sport.ui.main

import java.io.Serializable

/**
 * Either platform entry may be null when absent.
 */
data class Software(
        var android: Platform? = null, //android 平台
        var ios: Platform? = null  //ios 平台
) : Serializable
