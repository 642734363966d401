/*
 * Callbacks for an update run: start, progress through update, then success or error.
 */
package com.garneto.sport.ui.update

interface UpdateProgressListener {

    /**
     * 更新开始
     */
    fun start()

    /**
     * 更新成功
     */
    fun success()

    /**
     * 更新失败
     */
    fun error()

    /**
     * 更新中
     */
    fun update(progress: Int)
}
