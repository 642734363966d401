/*
 * Serializable holder for the environment's server address, null when absent.
 */
package com.garneto.sport.ui.main

import java.io.Serializable

data class Env(
        var server: String? = null, // 服务器地址
) : Serializable
