/*
 * Declares one hook that an implementer supplies to upload a given log file.
 */
package com.dorrolia.hcim.manager

import java.io.File

interface ClientProxy {

    //上传日志文件
    fun uploadLogFile(log: File)

}
