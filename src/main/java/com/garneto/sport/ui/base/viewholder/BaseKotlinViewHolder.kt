package com.garneto.sport.ui.base.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

/**
 * @备注：使用该父类得SimpleViewHolder，无需调用findviewbyid方法，直接调用布局控件id，即可获得view
 */
open class BaseKotlinViewHolder(override val containerView: View):RecyclerView.ViewHolder(containerView), LayoutContainer
