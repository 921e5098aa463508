/*
 * Holds the file name used for the saved login result.
 */
package com.alibaba.yihutong.common.file

object FileConstant {

    // 登录结果
    const val PATH_LOGIN_RESULT = "LoginResult.txt"
}
