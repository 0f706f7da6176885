/*
 * Holds one gadget sent from one team to another, as read from its serialized fields, and works
 * out when that gadget starts and ends. The timestamp strings are parsed into the transient dates
 * only in init, so changing them afterwards does not update sendTime or targetTime here. The
 * gadget and sending team are looked up on every access. The countdown and delay helpers hand
 * their timing to GadgetCountDownTimer and TimerManager.
 */
package com.dorvario.gadgets

import com.dorvario.client.download.FileToDownload
import com.dorvario.managers.EventManager
import com.dorvario.managers.GadgetManager
import com.dorvario.managers.TimerManager
import com.dorvario.managers.TimerManagerFinishListener
import com.dorvario.models.GalleryFileToDownload
import com.dorvario.system.DorvarioDate
import com.dorvario.system.StringHelper
import com.dorvario.websocket.WebSocketManager
import com.dorvario.websocket.models.WSTeam
import kotlinx.serialization.Transient

@kotlinx.serialization.Serializable
class GadgetInteraction(@kotlinx.serialization.SerialName("id_gadget_log") val id:Long = 0,
                        @kotlinx.serialization.SerialName("gadget_id") val gadgetId:Long = 0,
                        @kotlinx.serialization.SerialName("send_team_id") var sendTeamId:Long = 0,
                        @kotlinx.serialization.SerialName("send_timestamp") var sendTimestampString:String = "",
                        @kotlinx.serialization.SerialName("target_team_id") var targetTeamId:Long = 0,
                        @kotlinx.serialization.SerialName("target_timestamp") var targetTimestampString:String = "",
                        var content:String = "") {

    /**
     * Kept out of serialization and rebuilt from the timestamp strings in init.
     */
    @Transient
    val sendTime = DorvarioDate()

    @Transient
    val targetTime = DorvarioDate()


    init {
        sendTime.setDate(sendTimestampString)
        targetTime.setDate(targetTimestampString)
    }

    /**
     * Gadget time is scaled by 1000, so a target of 1_000_000 with time 30 gives 1_030_000; this
     * is 0 when no gadget is found.
     */
    internal fun getActiveTimestamp(gadget: Gadget? = this.gadget): Long =
        gadget?.let({targetTime.getTimestamp() + (it.time * 1000L)}) ?: 0L

    /**
     * Takes the same end point minus the current server time, so it turns negative after expiry;
     * this is -1 when no gadget is found.
     */
    internal fun getMillisLeftToRun(gadget: Gadget? = this.gadget): Long =
        gadget?.let({targetTime.getTimestamp() + (it.time * 1000L) - EventManager.getCurrentServerTimestamp()}) ?: -1L


    val gadget:Gadget?
        get() = GadgetManager.getGadget(gadgetId)

    val sendTeam:WSTeam?
        get() = WebSocketManager.getTeamList()[sendTeamId]

    val sendTeamName: String
        get() = sendTeam?.teamName ?: ""



    fun getCountDownTimer(onTick:(Long, Double)->Unit, onFinish:() -> Unit) : GadgetCountDownTimer? {
        // The local copy lets the null check smart-cast and runs the lookup once.
        val gadget = gadget
        // No timer when the gadget is unknown, has zero duration, or the target time is 0.
        return if(gadget == null || gadget.time == 0 || targetTime.getTimestamp() == 0L) {
            null
        } else {
            GadgetCountDownTimer(this, onTick, onFinish)
        }
    }


    fun startDelay(millisToRun:Long = 3000L, onFinish:() -> Unit) {
        // The random suffix keeps overlapping delays apart, since the finish listener is matched
        // to its timer by this tag.
        val tag = "3SecondsDelay" + StringHelper.getRandom(3)
        TimerManager.addCountDownTimerWithMillisInFuture(tag, millisToRun)
        TimerManager.addFinishListener(object: TimerManagerFinishListener {
            override fun onTimerFinished() {
                onFinish()
            }

            override fun geTimerTag(): String = tag
        })
    }



    val bombMedia: FileToDownload?
        get() = GalleryFileToDownload.initWithFileNameAndSendingTeamId(this)


    override fun toString(): String {
        // Zero timestamps print as "0" instead of a formatted date.
        return "GadgetInteraction [id=" + id + ", gadgetId=" + gadgetId + ", sendTeamId=" + sendTeamId + ", sendTimestamp=" + (if (sendTime.getTimestamp() == 0L) "0" else sendTime.getDateString()) + ", targetTeamId=" + targetTeamId + ", targetTimestamp=" + (if (targetTime.getTimestamp() == 0L) "0" else targetTime.getDateString()) + ", content=" + content + ']'.toString()
    }
}
