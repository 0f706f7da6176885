/*
 * Click handler that opens ARActivity through a result launcher, passing the ids from
 * TaskListManager.playableArCheckinIds so the outcome comes back as an ActivityResult.
 */
package com.dorvario.tabgame.ui.home

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.dorvario.managers.TaskListManager
import com.dorvario.ixtanix.ARActivity
import java.util.ArrayList

class ArLaunchAction(
    private val context: Context,
    private val arResult: ManagedActivityResultLauncher<Intent, ActivityResult>
): () -> Unit {
    override fun invoke() {
        val intent = Intent(context, ARActivity::class.java)
        // Wrapped in a new ArrayList because putStringArrayListExtra accepts only that type.
        intent.putStringArrayListExtra("PARAM_ALLOWED_IDs", ArrayList(TaskListManager.playableArCheckinIds))
        arResult.launch(intent)
    }
}
