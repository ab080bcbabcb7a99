/*
 * Gives the fixed app-private file that holds the captured photo.
 */
package com.belrotix.inscan

import android.content.Context
import java.io.File

object FileUtil {
    fun getSaveFile(context: Context): File {
        return File(context.filesDir, "pic.jpg")
    }
}
