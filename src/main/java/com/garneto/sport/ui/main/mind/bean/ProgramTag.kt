/*
 * Serializable data for one program tag: id, name, display fields, a nullable check flag that
 * starts false, and an optional list of programs.
 */
package com.garneto.sport.ui.main.mind.bean

import com.garneto.sport.ui.main.program.bean.ProgramBean

import java.io.Serializable

data class ProgramTag(
        var id:Int? = null,
        var name:String? = null,
        var description:String? = null,
        var background:String? = null,
        var font_color:String? = null,
        var check:Boolean? = false,
        var programs:MutableList<ProgramBean>? = null
):Serializable
