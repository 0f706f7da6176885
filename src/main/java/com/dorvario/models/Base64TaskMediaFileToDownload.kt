/*
 * Creates downloads of task media into a subfolder of the offline task media directory, named
 * after the last directory segment of the URL.
 */
package com.dorvario.models

import com.dorvario.DorvarioFile
import com.dorvario.client.download.FileToDownload
import com.dorvario.managers.SettingsManager

class Base64TaskMediaFileToDownload(targetFile: DorvarioFile, fileUrl: String) : FileToDownload(targetFile, fileUrl) {

    companion object {

        fun initWithUrl(fileUrl: String): FileToDownload? {
            // The folder comes from the raw URL before the query is cut off: with a slash
            // separator, "h/a/b/img.png?x=1" gives folder "b" plus separator and URL
            // "h/a/b/img.png".
            return initWithPathAndUrl(
                SettingsManager.offlineMediaTaskDir +
                fileUrl
                .substringBeforeLast(DorvarioFile.separator).removeSuffix("/")
                .substringAfterLast("/") + DorvarioFile.separator,
                // cut off everything from the last '?' on, keep the url as it is otherwise
                fileUrl.takeIf { '?' in it }
                    ?.let { fullUrl ->
                        fullUrl.substring(0, fullUrl.withIndex().findLast { it.value == '?' }!!.index + 1)
                            .removeSuffix("?")
                    } ?: fileUrl
            )
        }

    }

}
