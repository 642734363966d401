package com.garneto.sport.ui.main

import java.io.Serializable

/**
 * Every field is nullable with a default, so a missing key leaves null rather than failing.
 */
data class ConfigBean
(
        var socialite_login_status: Int? = null, //第三方登录switch 0:关闭 1:打开
        var software_version: ArrayList<Software>? = null, //各个平台的版本信息
        var maintenance: Maintenance? = null,  //维护中：0否 整形-起始时间-时间戳-结束时间（停服）
        var apple_audit: AppleAudit? = null,//苹果内购审核子段 整形-内购审核版本
        var env: Env? = null, // 环境：地址
        var s3: S3? =null   // S3参数
) : Serializable
