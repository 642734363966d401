/*
 * Carries one recommended training course's text, images, colour, lock value and learning
 * progress; every field is nullable and defaults to null, so any subset of values still builds an
 * instance.
 */
package com.garneto.sport.ui.main.home.bean

import java.io.Serializable

/**
 * As a data class, equals and hashCode compare all fourteen properties.
 */
data class HomeRecommendBean(
    // 训练课描述
    var description: String? = null,
    // 训练课NEEDS
    var subtitle: String? = null,
    // 训练课id
    var id: Int? = null,
    // 训练课图片
    var img: String? = null,
    // 训练课名称
    var title: String? = null,
    // 训练类别
    var type: Int? = null,
    // 课程分类
    var category: Int? = null,
    // 横屏图片
    var landscape_image: String? = null,
    // 竖屏图片
    var vertical_image: String? = null,
    // 首页推荐图片
    var recommend_image: String? = null,
    // 首页推荐背景颜色
    var recommend_color: String? = null,
    // tag名称
    var tag_name: String? = null,
    // 是否加锁
    var is_lock: Int?= null,
    // 课程学习进度
    var learning_process: Double? = null
) : Serializable
