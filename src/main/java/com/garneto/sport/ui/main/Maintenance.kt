/*
 * Maintenance flag, where 0 means none, plus nullable start and end timestamps.
 */
package com.garneto.sport.ui.main

import java.io.Serializable

data class Maintenance(
        var is_maintenance: Int? = null,  //维护中：0否
        var start_time: Long? = null,  //起始时间-时间戳
        var end_time: Long? = null, // 结束时间戳
) : Serializable
