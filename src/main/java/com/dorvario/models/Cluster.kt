package com.dorvario.models

import com.dorvario.DorvarioFile
import com.dorvario.client.download.FileToDownload

class Cluster {

    /**
     * Solved or failed tasks in this cluster
     */
    var taskCount = 0

    var defaultCoinImage = ""

    /**
     * key of the cluster
     */
    var coin = ""

    /**
     * This is copied from the first task seen for this coin.
     */
    internal var coinWithPersonId = ""

    /**
     * A new object is built on every read, with an empty url, so it points only at
     * defaultCoinImage.
     */
    val coinImageFiles: FileToDownload
        get() = FileToDownload(DorvarioFile(defaultCoinImage), "")

    override fun toString(): String {
        return "[coin=$coin" +
                ", tasks=" + taskCount +
                "]"
    }
}
