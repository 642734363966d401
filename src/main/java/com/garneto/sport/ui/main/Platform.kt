/*
 * One platform's release details, all fields nullable, with version code and force-upgrade held as
 * strings.
 */
package com.garneto.sport.ui.main

import java.io.Serializable

data class Platform(
        var version: String? = null,
        var version_code: String? = null,
        var version_info: VersionInfo? = null,
        var force_upgrade: String? = null,
        var version_down: String? = null,

) : Serializable
