/*
 * Reports whether the reading, follow and comment tasks are still open by scanning
 * Constant.taskList.normal for ids "1", "2" and "3", where complete_status 0 means not done.
 */
package com.ixrolio.comic.mvvm.view.utils

import com.ixrolio.comic.constant.Constant

object TaskUtils {

    /**
     * 阅读任务
     * 以最后一条匹配任务的状态为准，未完成返回true
     */
    fun readTask(): Boolean {
        // Stays false when taskList or normal is null or no entry has id "1"; for example, entries
        // [id 1 status 0, id 1 status 1] give false.
        var isUndone = false
        Constant.taskList?.normal?.forEach {
            if (it.id == "1") isUndone = it.complete_status == 0
        }
        return isUndone
    }

    /**
     * 追更任务
     * 以最后一条匹配任务的状态为准，未完成返回true
     */
    fun followTask(): Boolean {
        var isUndone = false
        Constant.taskList?.normal?.forEach {
            if (it.id == "2") isUndone = it.complete_status == 0
        }
        return isUndone
    }

    /**
     * 评论任务
     * 以最后一条匹配任务的状态为准，未完成返回true
     */
    fun commentTask(): Boolean {
        var isUndone = false
        Constant.taskList?.normal?.forEach {
            if (it.id == "3") isUndone = it.complete_status == 0
        }
        return isUndone
    }
}
