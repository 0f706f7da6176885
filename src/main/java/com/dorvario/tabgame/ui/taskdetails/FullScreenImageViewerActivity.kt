/*
 * Shows the image strings passed in the launching intent in a full-screen gallery, opened at a
 * given page, and returns the page last shown to the caller. onCreate reads both extras into
 * fields and then composes ContentBody, which reads them. The gallery's page callback keeps
 * position current. Both ways out, the back press and the close icon, put it into a RESULT_OK
 * intent under PARAM_POSITION before the activity finishes.
 */
package com.dorvario.tabgame.ui.taskdetails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.dorvario.tabgame.AbstractActivity
import com.dorvario.tabgame.ui.taskdetails.ui.TaskDetailGallery
import com.dorvario.tabgame.ui.theme.colorBlack
import com.dorvario.tabgame.ui.theme.colorWhite
import com.dorvario.tabgame.ui.theme.cornerSize

private const val LOG_TAG = "FullScreenImageViewerActivity"

class FullScreenImageViewerActivity : AbstractActivity() {
    /**
     * Index of the shown page; it starts from the intent and is overwritten by each page change.
     * It is a plain field, not Compose state, so writes to it cause no recomposition.
     */
    private var position: Int = 0
    /**
     * Assigned in onCreate before setContent, so ContentBody never reads it uninitialized.
     */
    private lateinit var taskImages: ArrayList<String>

    companion object {
        // PARAM_POSITION is the key both for the starting page in the incoming intent and for the
        // page sent back in the result.
        const val PARAM_IMAGES = "taskImages"
        const val PARAM_POSITION = "position"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        position = intent.getIntExtra(PARAM_POSITION, 0)
        // A missing list becomes an empty one, so the gallery gets no pages instead of null.
        taskImages = intent.getStringArrayListExtra(PARAM_IMAGES) ?: ArrayList()

        setContent {
            Box(
                modifier = Modifier
                    .background(Color.Unspecified)
                    .fillMaxSize()
                    .padding(
                        vertical = 8.dp,
                        horizontal = 6.dp,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                this@FullScreenImageViewerActivity.ContentBody()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // setResult must run before super.onBackPressed(), which finishes the activity and
        // delivers the result. The caller gets the position of the image currently shown.
        setResult(Activity.RESULT_OK, Intent().putExtra(PARAM_POSITION, position))
        super.onBackPressed()
    }

    @Composable
    private fun ContentBody() {
        Box(
            contentAlignment = Alignment.TopStart,
        ) {
            // onPageChanged writes the page into position, which is the value both exit paths
            // report.
            TaskDetailGallery(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(cornerSize()))
                    .background(colorBlack),
                taskImages = taskImages,
                startPosition = position,
                contentScale = ContentScale.Fit,
                allowZoom = true,
                enableVideoControls = true,
                onPageChanged = { page -> position = page },
            )

            // Close icon in the top-end corner, drawn over the gallery because it comes later in
            // the same Box.
            Icon(
                modifier = Modifier
                    .padding(top = 12.dp, end = 12.dp)
                    .size(40.dp)
                    .align(Alignment.TopEnd)
                    .clickable {
                        // Same result as the back press, set before finish so it is delivered when
                        // the activity closes.
                        setResult(Activity.RESULT_OK, Intent().putExtra(PARAM_POSITION, position))
                        finish()
                    },
                imageVector = Icons.Filled.Cancel,
                contentDescription = "",
                tint = colorWhite
            )
        }
    }
}
