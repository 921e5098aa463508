/*
 * Keeps one shared, app-wide stack of live activities, reached through the lazily created
 * INSTANCE. Callers push with addActivity and drop entries with removeActivity. The lookup methods
 * read that same stack. clearActivity finishes every tracked activity and then empties the stack,
 * so nothing stays referenced afterwards.
 */
package com.alibaba.yihutong.common.utils

import android.app.Activity

import java.util.Stack

/**
 * activity 栈管理
 */
class MoGovActivityManager {
    companion object {
        /**
         * Created on first access, so every caller shares this one manager and its stack.
         */
        val INSTANCE by lazy {
            MoGovActivityManager()
        }
    }

    /**
     * Index 0 holds the oldest activity added and the last element holds the newest.
     */
    private val activityStack: Stack<Activity> = Stack()

    /**
     * 结束所有的activity
     */
    fun clearActivity() {
        for (activity: Activity in activityStack) {
            activity.finish()
        }
        activityStack.clear()
    }

    /**
     * 查找指定类的Activity
     *
     * @param clz Activity 类
     */
    fun findActivity(clz: Class<Activity?>?): Activity? {
        // Scans from the bottom of the stack, so the oldest match wins. Only an exact class match
        // counts; subclasses of clz are not returned.
        for (activity: Activity in getActivitiesList()) {
            if (activity.javaClass == clz) return activity
        }
        return null
    }

    /**
     * 获取上一个activity
     */
    fun getSecondActivity(): Activity? {
        // Index size-2 is the element just below the top; with size 3 that is index 1.
        if (activityStack.size >= 2) {
            return activityStack.elementAt(activityStack.size - 2)
        }
        // With fewer than two entries this falls back to the top, which is null on an empty stack.
        return getTopActivity()
    }

    /**
     * 获取栈顶的activity，先进后出原则
     */
    fun getTopActivity(): Activity? {
        try {
            // lastElement throws NoSuchElementException on an empty stack, and the catch turns
            // that into null.
            return activityStack.lastElement()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun removeActivity(activity: Activity) {
        if (activityStack.contains(activity)) {
            // Only the first occurrence is removed if the same instance was added twice.
            activityStack.remove(activity)
        }
    }

    /**
     * 查找指定类名的Activity
     *
     * @param className 类名
     */
    fun findActivity(className: String): Activity? {
        for (activity: Activity in getActivitiesList()) {
            if (activity.javaClass.name == className) {
                return activity
            }
        }
        return null
    }

    /**
     * 将当前Activity推入栈中
     *
     * @param activity 当前Activity
     */
    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    /**
     * Returns the live stack rather than a copy, so callers' changes alter the manager's state.
     */
    fun getActivitiesList(): Stack<Activity> {
        return activityStack
    }
}
