package com.garneto.sport.ui.base.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * @备注：配合BaseKotlinViewHolder使用
 */
open class BaseViewHolder(context: Context,layoutResId:Int,parent:ViewGroup):BaseKotlinViewHolder(LayoutInflater.from(context).inflate(layoutResId,parent,false))
