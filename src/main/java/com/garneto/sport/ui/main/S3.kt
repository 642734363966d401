/*
 * Storage settings: resource URL prefix, bucket name, region and access key fields, all nullable
 * strings and Serializable.
 */
package com.garneto.sport.ui.main

import java.io.Serializable

data class S3(
        var resource_url: String? = null,  // 资源服务器前缀
        var bucket: String? = null,        // 存储空间名字
        var region: String? = null,       //地区
        var access_key_id: String? = null,    // AccessKeyId
        var access_key: String? = null
) : Serializable
