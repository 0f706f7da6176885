/*
 * Holds a team's id, name and logo path; addThumbString derives the thumbnail path that imageFile
 * downloads through TeamIconFileToDownload.
 */
package com.dorvario.models

import com.dorvario.client.download.FileToDownload

private const val LOG_TAG = "Team"

open class Team {

    var id: Long = 0

    var teamName: String = ""

    /**
     * logo url to download the logo
     */
    var imagePath: String = ""

    var imageThumb: String = ""

    val imageFile: FileToDownload?
        get() = TeamIconFileToDownload.initWithUrl(imageThumb)

    /**
     * Inserts "_thumb" before the last dot, so "logos/t.png" becomes "logos/t_thumb.png"; an empty
     * or dotless path leaves imageThumb unchanged.
     */
    fun addThumbString() {
        if (imagePath.isNotEmpty()) {
            val index = imagePath.lastIndexOf('.')
            if (index != -1) {
                val name = imagePath.substring(0, index)
                val ext = imagePath.substring(index)
                imageThumb = "${name}_thumb${ext}"
            }
        }
    }

    override fun toString(): String {
        return "Team [id=$id, teamName=$teamName, imagePath=$imagePath]"
    }
}
