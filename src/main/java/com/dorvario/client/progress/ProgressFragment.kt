/*
 * Shows a non-cancelable dialog that lists pending requests by tag. addProgress and
 * addDownloadProgress append to progressList and show the fragment on the current activity unless
 * it is already shown or being shown. The inner adapter reads progressList directly, starts each
 * download on its first bind and points the client at a listener that updates that row. An entry
 * leaves the list when its download ends, when progressFinished gets its tag or when its cancel
 * view is tapped, and the dialog dismisses itself once the list is empty.
 */
package com.dorvario.client.progress

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.dorvario.client.R
import com.dorvario.client.databinding.FragmentProgressBinding
import com.dorvario.client.download.DorvarioFileDownloadClient
import com.dorvario.client.download.FileDownloadListener
import com.dorvario.client.download.FileToDownload
import com.dorvario.client.interfaces.IProgressManager
import com.dorvario.core.DorvarioCoreApplication

class ProgressFragment : DialogFragment(),
    IProgressManager {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every binding?. call below does nothing
     * while there is no view.
     */
    private var _binding: FragmentProgressBinding? = null
    /**
     * True from a successful show() until onResume, when the transaction has not yet run and
     * isAdded is still false; it keeps displayProgress from calling show() twice in that gap.
     */
    private var isBeingAdded:Boolean = false
    /**
     * Used both to show the fragment and to look for an existing one, so no second fragment under
     * this tag is shown in the same manager.
     */
    private val fragmentTag = "PROGRESS_FRAGMENT"

    /**
     * Backs the adapter, so list indexes are adapter positions; adds and removes hold the lock on
     * this fragment.
     */
    val progressList = arrayListOf<ProgressData>()

    companion object {
        private const val LOG_TAG: String = "ProgressFragment"
    }

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding


    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        _binding = FragmentProgressBinding.inflate(inflater, container, false)

        // Non-null here because it was assigned on the line above.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The adapter reads progressList live, so entries added before the view existed appear as
        // soon as it is attached.
        binding?.progressRecycler?.adapter = ProgressAdapter()

        // Back presses and outside touches cannot close the dialog; removeRequest dismisses it
        // when the list empties.
        this.isCancelable = false
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        // The show transaction has run, so isAdded now guards displayProgress on its own.
        isBeingAdded = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {


        val dialog = super.onCreateDialog(savedInstanceState)

        // Has to happen before the content view is set, which DialogFragment does after
        // onCreateDialog returns.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    override fun onStart() {
        super.onStart()

        // dim the area behind the dialog and center the dialog itself
        dialog?.window?.apply{
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setDimAmount(0.6f)
                // Sizes the dialog to the list instead of the default dialog width.
                setLayout(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
                setGravity(Gravity.CENTER)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reset so a later add can show the dialog again after the view is gone.
        isBeingAdded = false
        _binding = null
    }

    override fun addProgress(requestTag: String, loadingMessage: String) {
        // A null client gives this entry view type 0, the plain message row.
        addDownloadProgress(requestTag, loadingMessage, null, null)
    }

    override fun addDownloadProgress(requestTag: String,
                                     loadingMessage: String,
                                     downloadClient: DorvarioFileDownloadClient?,
                                     listener: FileDownloadListener?) {
        // Shares the lock with removeRequest, so an add and a remove cannot interleave their list
        // changes and adapter notifications.
        synchronized(this) {
            progressList.add(
                ProgressData(
                    loadingMessage,
                    requestTag,
                    downloadClient,
                    listener
                )
            )
            // While not added, no insert notice is sent; the adapter set in onViewCreated reads
            // the whole list. With two entries already present, the new one is at lastIndex 2.
            if (isAdded) {
                binding?.progressRecycler?.adapter?.notifyItemInserted(progressList.lastIndex)
            }
            // Returns at once when the dialog is already shown or pending.
            displayProgress()
        }
    }

    override fun progressFinished(requestTag: String) {
        //find by tag
        for ((index, progress) in progressList.withIndex()) {
            if (progress.requestTag == requestTag) {
                // Only the first entry with this tag is removed and an unknown tag does nothing;
                // returning right away stops the loop from going on over a list that was just
                // changed.
                removeRequest(progress, index)
                return
            }
        }
    }

    /**
     * Ties a client's callbacks to one holder and one entry: progress goes to the holder, and each
     * end event is passed to the caller's listener before the entry is removed by tag.
     */
    private fun entryListener(holder: DownloadViewHolder, item: ProgressData) =
        object : FileDownloadListener() {
            override fun onProgressUpdate() {
                // the holder may show another entry by now
                if (holder.requestTag != item.requestTag) return
                // An empty name keeps the file name already shown.
                if (this.downloadNewFile.isNotEmpty()) {
                    holder.fileName.text = this.downloadNewFile
                }
                // workDone is shown as a percentage, so 42 gives "42%" and a bar set to 42.
                holder.downloadProgress.text = "${this.workDone}%"
                holder.progressBar.progress = this.workDone
            }

            override fun onDownloadFinished(fileList: List<FileToDownload>?) {
                item.simpleDownloadListener?.onDownloadFinished(fileList)
                // Removal goes by tag rather than by the holder's position, which may have moved
                // since the bind.
                progressFinished(item.requestTag)
            }

            override fun onDownloadFinishedWithException(exception: Exception) {
                item.simpleDownloadListener?.onDownloadFinishedWithException(exception)
                progressFinished(item.requestTag)
            }

            override fun onDownloadCancelled() {
                item.simpleDownloadListener?.onDownloadCancelled()
                progressFinished(item.requestTag)
            }
        }

    /**
     * Linear search that returns the first entry with this tag, or null.
     */
    private fun getDataByTag(requestTag: String): ProgressData? {
        //find by tag
        for ((index, progress) in progressList.withIndex()) {
            if (progress.requestTag == requestTag) {
                return progress
            }
        }
        return null
    }

    override fun progressUpdated(
        requestTag: String,
        downloadNewFile: String,
        workDone: Int
    ) {
    }

    private fun removeRequest(position: Int) {
        // position comes from a holder's adapterPosition, already checked against NO_POSITION.
        removeRequest(progressList[position], position)
    }

    private fun removeRequest(progressData: ProgressData, position: Int) {
        synchronized(this) {
            // remove uses data-class equality over all four fields and removes the first equal
            // entry.
            progressList.remove(progressData)

            binding?.progressRecycler?.adapter?.notifyItemRemoved(position)

            // The dismiss is posted so the removal is dispatched first. Emptiness is checked again
            // because an add may arrive in between. Without a view it runs at once.
            val dismissIfEmpty = Runnable {
                if (progressList.isEmpty()) {
                    try {
                        // dismiss throws IllegalStateException when the fragment has no fragment
                        // manager; catching it lets the removal complete anyway.
                        dismiss()
                        isBeingAdded = false
                    } catch (e: IllegalStateException) {
                    }
                }
            }
            binding?.progressRecycler?.post(dismissIfEmpty) ?: dismissIfEmpty.run()
        }
    }

    private fun displayProgress() {
        // don't do anything if ProgressFragment is already being added
        // but has not been added yet
        // OR if it has already been added.
        if (this.isBeingAdded || this.isAdded) {
            return
        }

        // With no current activity nothing is shown; the entry stays in the list and appears when
        // a later add calls this again.
        val activity = DorvarioCoreApplication.getCurrentActivity()

        if(progressList.isNotEmpty() && activity != null) {

            val manager = activity.supportFragmentManager
            if (manager.findFragmentByTag(fragmentTag) == null) {
                if (manager != null) {
                    try {
                        // show commits a transaction that runs later, hence the flag; if it
                        // throws, the flag stays false and the next add tries again.
                        show(manager, fragmentTag)
                        isBeingAdded = true
                    } catch (e: IllegalStateException) {
                    }
                }
            }

        }

    }

    /**
     * Base row with a message and an optional cancel view; requestTag lets listeners check that
     * the holder still shows their entry.
     */
    abstract inner class RawProgressHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val message: TextView = itemView.findViewById<TextView>(R.id.progress_message)!!
        // for matching to the ProgressData in the List
        var requestTag: String = ""

        init {
            // Layouts without a progress_cancel view get no click handler.
            itemView.findViewById<View>(R.id.progress_cancel)?.setOnClickListener {
                onItemClicked()
            }

        }

        open fun onItemClicked() {
            // NO_POSITION means the row is being removed or not yet laid out, so the click is
            // ignored.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                removeRequest(adapterPosition)
            }
        }
    }

    inner class ProgressHolder(itemView: View) : RawProgressHolder(itemView)


    inner class DownloadViewHolder(itemView: View) : RawProgressHolder(itemView) {
        val fileName: TextView = itemView.findViewById<TextView>(R.id.download_file_name)!!
        val downloadProgress: TextView = itemView.findViewById<TextView>(R.id.download_progress)!!
        val progressBar: ProgressBar = itemView.findViewById<ProgressBar>(R.id.progress_bar)!!

        /**
         * Cancels the entry's client before removing the row. After earlier removals
         * adapterPosition can point past the end, for example 1 in a one-entry list, and the
         * lookup then falls back to the tag.
         */
        override fun onItemClicked() {
            try {
                // get by adapter position
                progressList[adapterPosition]
            }
            catch (ioob : IndexOutOfBoundsException) {
                // get by request tag
                getDataByTag(requestTag)
            }?.fileDownloadClient?.cancel()
            super.onItemClicked()
        }
    }

    inner class ProgressAdapter : RecyclerView.Adapter<RawProgressHolder>() {


        // Create new views (invoked by the layout manager)
        override fun onCreateViewHolder(
            viewGroup: ViewGroup,
            viewType: Int
        ): RawProgressHolder {

            // Type 0 from getItemViewType gets the plain layout and any other type gets the
            // download layout.
            return if(viewType == 0) {
                val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.listitem_progress, viewGroup, false)
                ProgressHolder(view)
            }
            else {
                val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.listitem_download_progress, viewGroup, false)
                DownloadViewHolder(view)
            }
        }

        override fun getItemCount() = progressList.size

        override fun getItemViewType(position: Int): Int {
            val item = progressList[position]

            // Only a client makes a download row; a listener alone still gives type 0.
            return if(item.fileDownloadClient == null) {
                0
            } else {
                1
            }
        }

        override fun onBindViewHolder(viewHolder: RawProgressHolder, position: Int) {

            // Get element from your dataset at this position and replace the
            // contents of the view with that element
            val item = progressList[position]

            // matching with ProgressData in the List
            viewHolder.requestTag = item.requestTag
            val message = item.loadingMessage
            try {
                viewHolder.message.text = message
            }
            catch (e : Resources.NotFoundException) {
            }

            val downloadClient = item.fileDownloadClient
            // Plain rows have no progress views, so client handling is skipped.
            if(viewHolder is DownloadViewHolder) {
                if (downloadClient != null) {

                    // Every bind points the client at a listener for this entry, so progress goes
                    // to whichever row currently shows the entry.
                    downloadClient.downloadListener = entryListener(viewHolder, item)

                    // The first bind with executed false starts the download; later binds only
                    // rewire the listener.
                    if (!downloadClient.executed) {
                        downloadClient.download()
                    }
                }
            }
        }

    }
}
