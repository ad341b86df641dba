/*
 * Holds the fixed endpoint URLs the SDK's HTTP code uses, as compile-time string constants.
 */
package com.dorrolia.hcim.http

object ApiConst {

    const val URL_POST_IM_PINGBACK = "https://msg.service.example/v5/ypt/im"

    //标准时间
    const val URL_STANDARD_TIME = "https://time.service.example/t"

    const val URL_SIGNAL_UPLOAD_ERROR = "https:///apis/msg?msg="

    const val URL_SIGNAL_UPLOAD_LOG = "https:///apis/upload"
}
