/*
 * Creates a download of a URL into the gadget directory; the result comes from the inherited
 * initWithPathAndUrl and may be null.
 */
package com.dorvario.models

import com.dorvario.DorvarioFile
import com.dorvario.client.download.FileToDownload
import com.dorvario.managers.SettingsManager

class GadgetIconFileToDownload(targetFile: DorvarioFile, fileUrl: String) : FileToDownload(targetFile, fileUrl) {

    companion object {

        fun initWithUrl(url: String): FileToDownload? {
            return initWithPathAndUrl(
                SettingsManager.gadgetDir,
                url
            )
        }

    }

}
