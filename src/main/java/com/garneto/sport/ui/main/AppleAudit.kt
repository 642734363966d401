/*
 * Serializable holder for the in-app purchase review version number.
 */
package com.garneto.sport.ui.main

import java.io.Serializable

data class AppleAudit(
        var copywriter: Int? = null  // 整形-内购审核版本
) : Serializable
