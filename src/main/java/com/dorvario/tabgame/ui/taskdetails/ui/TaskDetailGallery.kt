/*
 * Shows a swipeable gallery of media URLs with a page indicator, or a single media view built from
 * an empty URL when the list is empty. Each page hands its MediaSettingsListener to a remembered
 * map keyed by page index, and the map is cleared when the gallery leaves composition. The
 * shouldPlayVideo flag reaches the pages in two ways: through each page's
 * MediaSettings.shouldPlay, and through an effect that calls onPlay or onPause on the current
 * page's listener. Page changes and taps are reported with the current page index.
 */
package com.dorvario.tabgame.ui.taskdetails.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.dorvario.models.TaskMediaFileToDownload
import com.dorvario.tabgame.ui.theme.colorDorvarioRed
import com.dorvario.tabgame.ui.theme.colorFooterIconDefault
import com.dorvario.tabgame.ui.widgets.DorvarioMedia
import com.dorvario.tabgame.ui.widgets.MediaSettings
import com.dorvario.tabgame.ui.widgets.MediaSettingsListener
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState

private const val LOG_TAG = "TaskDetailGallery"

@Composable
fun TaskDetailGallery(
    modifier: Modifier = Modifier,
    taskImages: ArrayList<String>,
    startPosition: Int = 0,
    contentScale: ContentScale = ContentScale.Crop,
    allowZoom: Boolean = false,
    enableVideoControls: Boolean = false,
    stopVideo: Boolean = false,
    shouldPlayVideo: Boolean = false,
    onPageChanged: ((Int) -> Unit)? = null,
    onMediaSelected: ((Int) -> Unit)? = null,
) {

    // Filled by each page's onInitiated callback; a page that initiates again overwrites its own
    // entry. It is only read for the current page.
    val mediaMap = remember {
        mutableMapOf<Int, MediaSettingsListener>()
    }

    // The Unit key makes this run once, so the map is cleared only when the gallery leaves
    // composition.
    DisposableEffect(Unit) {
        onDispose {
            mediaMap.clear()
        }
    }

    BoxWithConstraints(modifier) {

        if (taskImages.isNotEmpty()) {
            // remember has no key, so the size is fixed from the first constraints. If the box
            // first measures 360dp wide and later grows, the pages stay 360dp wide.
            val mWidth = remember { mutableStateOf(maxWidth) }

            val mHeight = remember { mutableStateOf(maxHeight) }

            val pagerState = rememberPagerState(pageCount = taskImages.size)
            val interactionSource = remember { MutableInteractionSource() }

            // Keyed on the callback and pager state so that clickable gets the same lambda across
            // recompositions. currentPage is read when the tap happens, not when the lambda is
            // built.
            val onClick: () -> Unit = remember(onMediaSelected, pagerState) {
                {
                    onMediaSelected?.invoke(pagerState.currentPage)
                }
            }

            // With no onMediaSelected the click is disabled. indication = null removes any visual
            // press feedback.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(
                        enabled = onMediaSelected != null,
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = onClick
                    ),
            ) { page ->

                val url: String = taskImages[page]

                DorvarioMedia(
                    media = TaskMediaFileToDownload.initWithUrl(url),
                    modifier = Modifier
                        .height(mHeight.value)
                        .width(mWidth.value)
                        .align(Alignment.Center),
                    contentScale = contentScale,
                    allowZoom = allowZoom,
                    mediaSettings = MediaSettings(
                        // Only the fully settled current page may keep playing
                        shouldPlay = shouldPlayVideo && !(stopVideo || page != pagerState.currentPage || pagerState.currentPageOffset != 0f),
                        onInitiated = { mediaMap[page] = it },
                        showControls = enableVideoControls)
                )
            }

            // The indicator is shown only for two or more pages.
            if (taskImages.size > 1) {
                HorizontalPagerIndicator(
                    pagerState = pagerState,
                    modifier = Modifier
                        .padding(6.dp)
                        .align(Alignment.BottomCenter),
                    activeColor = colorDorvarioRed,
                    inactiveColor = colorFooterIconDefault
                )
            }

            // Fall back to the first page when the start position is out of range
            LaunchedEffect(key1 = Unit, key2 = taskImages) {
                // LaunchedEffect compares keys with equals, so the scroll runs again when the list
                // contents change. With 3 images and a startPosition of 5, the pager goes to page
                // 0.
                if (startPosition < taskImages.size) {
                    pagerState.scrollToPage(startPosition)
                } else {
                    pagerState.scrollToPage(0)
                }
            }

            LaunchedEffect(pagerState) {
                // snapshotFlow emits the starting page and then each distinct later page, so
                // onPageChanged also fires once for the initial page.
                snapshotFlow {
                    pagerState.currentPage
                }.collect { page ->
                    onPageChanged?.invoke(page)
                }
            }

            // This runs on first composition and whenever the flag changes. It acts only on the
            // current page, and does nothing if that page has not registered a listener yet.
            LaunchedEffect(shouldPlayVideo) {
                if (shouldPlayVideo) {
                    mediaMap[pagerState.currentPage]?.onPlay()
                } else {
                    mediaMap[pagerState.currentPage]?.onPause()
                }
            }
        } else {
            // With no images, one view fills the whole box.
            DorvarioMedia(
                media = TaskMediaFileToDownload.initWithUrl(""),
                contentScale = contentScale,
                modifier = Modifier
                    .height(maxHeight)
                    .width(maxWidth)
                    .align(Alignment.Center)
            )
        }
    }
}
