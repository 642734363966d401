/*
 * Serializable record of an integer type plus optional inviter, expires_date and created_at
 * strings; every parameter has a default, so a no-argument constructor exists.
 */
package com.garneto.sport.ui.main.my.bean

import java.io.Serializable

data class ManageOrderBean(
        var type: Int = 0,
        var inviter: String? = null,
        var expires_date: String? = null,
        var created_at: String? = null
) : Serializable
