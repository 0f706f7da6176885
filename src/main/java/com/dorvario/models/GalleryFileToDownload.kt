/*
 * Creates a download of a gadget interaction's content, fetched from the sending team's gallery
 * URL and stored in the gadget directory; a null interaction yields null without a lookup.
 */
package com.dorvario.models

import com.dorvario.DorvarioFile
import com.dorvario.client.download.FileToDownload
import com.dorvario.gadgets.GadgetInteraction
import com.dorvario.managers.SettingsManager

class GalleryFileToDownload(targetFile: DorvarioFile, fileUrl: String) : FileToDownload(targetFile, fileUrl) {

    companion object {

        fun initWithFileNameAndSendingTeamId(interaction: GadgetInteraction?): FileToDownload? {
            return interaction?.let {
                initWithPathAndUrl(
                    SettingsManager.gadgetDir,
                    SettingsManager.getGalleryUrl(it.sendTeamId) + it.content
                )
            }
        }

    }

}
