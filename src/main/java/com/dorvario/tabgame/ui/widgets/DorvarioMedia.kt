package com.dorvario.tabgame.ui.widgets

import android.media.MediaPlayer
import android.widget.FrameLayout
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.dorvario.Logger
import com.dorvario.client.RequestClient
import com.dorvario.client.download.FileToDownload
import com.dorvario.isVideo
import com.dorvario.system.StringHelper
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.theme.colorFooterIcon
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import kotlin.math.roundToInt

private const val LOG_TAG = "DorvarioMedia"

/**
 * This simple composable wrapper allows handling different media types with one call
 */
@Composable
fun DorvarioMedia(
    media: FileToDownload?,
    modifier: Modifier = Modifier.fillMaxSize(),
    contentModifier: Modifier = Modifier.fillMaxSize(),
    contentScale: ContentScale = ContentScale.Crop,
    placeHolder: Painter? = painterResource(id = R.drawable.placeholder3),
    error: Painter? = placeHolder,
    alignment: Alignment = Alignment.Center,
    colorFilter: ColorFilter? = null,
    progressColor: Color = colorFooterIcon,
    shouldDownloadFile: Boolean = false,
    isScrolling: Boolean = false,
    allowZoom: Boolean = false,
    mediaSettings: MediaSettings = MediaSettings()
) {
    // A null media draws only the placeholder, or nothing if that painter is null, and skips
    // download and playback.
    if (media == null) {
        PlaceHolderImage(
            placeHolder,
            modifier,
            contentScale,
            alignment,
            colorFilter
        )

        return
    }

    // A download starts only when the file is missing locally, the caller asked for it and no
    // scroll is in progress, so items passing by during a scroll start no download.
    if (media.fileExists().not() && shouldDownloadFile && isScrolling.not()) {
        RequestClient.downloadSingleFile(
            media.fileName,
            media,
            false
        )
    }

    if (media.dorvarioFile.isVideo()) {
        Logger.d(LOG_TAG, "--file ${media.fileName} is video, isScrolling=$isScrolling")

        // The player is built only when neither the settings nor the caller report scrolling.
        // Otherwise the else branch shows a spinner and creates no ExoPlayer.
        if (mediaSettings.isScrolling.not() && isScrolling.not()) {
            DorvarioVideoPlayer(
                sourceUrl = media.urlOfExistingMedia,
                modifier = modifier,
                contentModifier = contentModifier,
                progressColor = progressColor,
                mediaSettings = mediaSettings
            )
        } else {
            Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
                LoadingProgress(
                    modifier = contentModifier.align(Alignment.Center),
                    progressColor = progressColor
                )
            }
        }
    } else if (StringHelper.isAudioFileName(media.dorvarioFile.extension)) {
        Logger.d(LOG_TAG, "--file ${media.fileName} is audio")
        DorvarioAudioPlayer(
            media = media,
            mediaSettings = mediaSettings
        )
    } else {
        DorvarioImage(
            sourceUrl = media.urlOfExistingMedia,
            modifier = modifier,
            contentModifier = contentModifier,
            placeHolder = placeHolder,
            error = error,
            alignment = alignment,
            contentScale = contentScale,
            progressColor = progressColor,
            isScrolling = isScrolling,
            allowZoom = allowZoom
        )
    }
}

/**
 * Composable function to display images using the AsyncImage library from Coil.
 * This function handles image loading from a URL and provides
 * options for placeholder and error images.
 *
 * @param sourceUrl The URL of the image resource.
 * @param modifier Modifier to be applied to the image.
 * @param contentModifier Modifier to be applied to the content.
 * @param placeHolder Painter for the placeholder image. This can be a drawable resource
 *                    or any other painted element. If null, no placeholder will be shown.
 * @param error Painter for the image to be shown in case of an error loading the image.
 *              If null, no error image will be shown.
 * @param alignment Aligns the content within the boundaries of the image.
 * @param contentScale Specifies how the image content should be scaled within the bounds.
 * @param progressColor Color of the progress indicator.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DorvarioImage(
    sourceUrl: String,
    modifier: Modifier = Modifier.fillMaxSize(),
    contentModifier: Modifier = Modifier.fillMaxSize(),
    placeHolder: Painter? = null,
    error: Painter? = null,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    progressColor: Color = colorFooterIcon,
    isScrolling: Boolean = false,
    allowZoom: Boolean = false
) {
    val showLoadingProgress = remember { mutableStateOf(true) }
    val finishedLoading = remember { mutableStateOf(false) }
    // This starts true, so the gesture detector below is attached from the first composition.
    val isZooming = remember { mutableStateOf(true) }
    val scale = remember { mutableStateOf(1f) }
    val offsetX = remember { mutableStateOf(0f) }
    val offsetY = remember { mutableStateOf(0f) }

    val customModifier = modifier.run {
        if (allowZoom) {
            val clicks = remember { MutableInteractionSource() }
            // No indication means a tap shows no ripple. onClick is empty because
            // combinedClickable requires one and only the double tap matters here.
            modifier.combinedClickable(
                interactionSource = clicks,
                indication = null,
                onDoubleClick = {
                    // reset in case it was zoomed in from the previous double clicks
                    if (scale.value > 1) {
                        offsetX.value = 0f
                        offsetY.value = 0f
                        scale.value = 1f
                    } else {
                        isZooming.value = true
                        scale.value = 3f
                    }
                },
                onClick = {}
            )
        } else {
            this
        }
    }

    Box(modifier = customModifier, contentAlignment = Alignment.TopStart) {
        if (showLoadingProgress.value) {
            LoadingProgress(
                modifier = contentModifier.align(Alignment.Center),
                progressColor = progressColor
            )
        }

        // While scrolling, the image is requested only once a load has finished. An image that has
        // already loaded stays visible through later scrolls.
        if (isScrolling.not() || finishedLoading.value) {
            //for the transformable state
            val configuration = LocalConfiguration.current
            val density = LocalDensity.current.density
            val screenWidth = configuration.screenWidthDp * density
            val screenHeight = configuration.screenHeightDp * density
            val imageLoader = LocalContext.current

            AsyncImage(
                model = ImageRequest.Builder(imageLoader)
                    .data(sourceUrl)
                    .build(),
                contentDescription = null,
                modifier = contentModifier
                    .align(Alignment.Center)
                    .offset {
                        IntOffset(
                            offsetX.value.roundToInt(),
                            offsetY.value.roundToInt()
                        )
                    }
                    .graphicsLayer(
                        scaleX = scale.value,
                        scaleY = scale.value
                    )
                    .run {
                        // pointerInput is keyed on Unit, so the gesture block keeps running across
                        // recompositions. It reads scale and offsets through state on every event.
                        if (isZooming.value) {
                            pointerInput(Unit) {
                                if (allowZoom) {
                                    detectTransformGestures(
                                        onGesture = { centroid, pan, gestureZoom, rotate ->
                                            Logger.d(LOG_TAG, "--does look like transform gets called")
                                            // Calculate new scale
                                            val maxScale = 3f
                                            val newScale =
                                                (scale.value * gestureZoom).coerceAtLeast(1f)
                                                    .coerceAtMost(maxScale)

                                            // Calculate new offset
                                            val newOffsetX = offsetX.value + pan.x * (newScale)
                                            val newOffsetY = offsetY.value + pan.y * (newScale)

                                            // Calculate the maximum allowed offsets
                                            val maxOffsetX = screenWidth * (newScale - 1)
                                            val maxOffsetY = screenHeight * (newScale - 1)

                                            // If the scale is not changing, apply the pan and return early
                                            if (newScale == scale.value) {
                                                // With the scale unchanged, only the pan is applied,
                                                // clamped to the allowed range. At scale 1 the range
                                                // is 0, so the unzoomed image cannot be dragged. At
                                                // scale 2 on a 400-wide screen, x may move between
                                                // -400 and 400.
                                                offsetX.value =
                                                    newOffsetX.coerceIn(-maxOffsetX, maxOffsetX)
                                                offsetY.value =
                                                    newOffsetY.coerceIn(-maxOffsetY, maxOffsetY)
                                                return@detectTransformGestures
                                            }

                                            // If the scale is changing, calculate offsets based on centroid and zoom direction
                                            val offsetChangeX =
                                                gestureZoom * (newScale - scale.value) * (centroid.x - (screenWidth / 2))
                                            val offsetChangeY =
                                                gestureZoom * (newScale - scale.value) * (centroid.y - (screenHeight / 2))

                                            offsetX.value = (offsetX.value + offsetChangeX).coerceIn(-maxOffsetX, maxOffsetX)
                                            offsetY.value = (offsetY.value + offsetChangeY).coerceIn(-maxOffsetY, maxOffsetY)

                                            // Prevent zooming out beyond the original size
                                            if (newScale == 1f) {
                                                // Back at the original size, any leftover shift is
                                                // cleared so the image sits centred again.
                                                offsetX.value = 0f
                                                offsetY.value = 0f
                                            }

                                            scale.value = newScale
                                        }
                                    )
                                }
                            }
                        } else {
                            this
                        }
                    },
                placeholder = placeHolder,
                error = error,
                onSuccess = {
                    showLoadingProgress.value = false
                    finishedLoading.value = true
                },
                onError = {
                    showLoadingProgress.value = false
                    finishedLoading.value = true
                },
                alignment = alignment,
                contentScale = contentScale
            )
        }
    }
}

/**
 * Composable function to handle video playback using ExoPlayer library.
 * This function initializes the ExoPlayer and attaches it to a StyledPlayerView for video display.
 * It also handles playback listeners for loading and finishing events.
 *
 * @param sourceUrl The URL of the video resource.
 * @param modifier Modifier to be applied to the video player container.
 * @param contentModifier Modifier to be applied to the content within the player.
 * @param progressColor Color of the progress indicator.
 * @param mediaSettings Playback settings and callbacks for initiation, loading done and finish.
 */
@Composable
fun DorvarioVideoPlayer(
    sourceUrl: String,
    modifier: Modifier = Modifier.fillMaxSize(),
    contentModifier: Modifier = Modifier.fillMaxSize(),
    progressColor: Color = colorFooterIcon,
    mediaSettings: MediaSettings = MediaSettings()
) {
    val context = LocalContext.current
    val showLoadingProgress = remember { mutableStateOf(true) }
    // The player is remembered so it survives recomposition. It is released in the
    // DisposableEffect below and must not be used after that.
    val exoPlayer = remember { ExoPlayer.Builder(context).build() }

    DisposableEffect(exoPlayer, mediaSettings) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)

                when (playbackState) {
                    Player.STATE_BUFFERING -> {
                        showLoadingProgress.value = true
                    }

                    // READY can follow every buffering phase, so onLoadingDone may fire more than once
                    // per video.
                    Player.STATE_READY -> {
                        showLoadingProgress.value = false
                        mediaSettings.onLoadingDone?.invoke()
                    }

                    Player.STATE_ENDED -> {
                        Logger.d(LOG_TAG, "--onFinish")
                        mediaSettings.onFinish?.invoke()
                    }
                }
            }
        }
        exoPlayer.addListener(listener)

        onDispose {
            exoPlayer.removeListener(listener)
        }
    }

    // This reruns whenever the URL changes. onInitiated receives the player wrapper before the
    // media is prepared.
    LaunchedEffect(sourceUrl) {
        mediaSettings.onInitiated?.invoke(DorvarioVideoPlayerListener(exoPlayer))

        // playWhenReady is set before prepare, so playback starts by itself on reaching
        // STATE_READY when shouldPlay is true.
        exoPlayer.playWhenReady = mediaSettings.shouldPlay

        // Repeat mode is only switched on here. It stays on if a later run has shouldReplay false.
        if (mediaSettings.shouldReplay) {
            exoPlayer.repeatMode = Player.REPEAT_MODE_ONE
        }

        // Set the media item to be played
        val mediaItem = MediaItem.fromUri(sourceUrl)
        exoPlayer.setMediaItem(mediaItem)

        // Prepare the player.
        exoPlayer.prepare()
    }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        if (showLoadingProgress.value) {
            LoadingProgress(
                modifier = contentModifier.align(Alignment.Center),
                progressColor = progressColor
            )
        }

        AndroidView(factory = {
            StyledPlayerView(context).apply {
                player = exoPlayer
                setShowBuffering(StyledPlayerView.SHOW_BUFFERING_ALWAYS)
                // The controller starts hidden and, once shown, hides again after 2000 ms of
                // inactivity.
                hideController()
                controllerShowTimeoutMs = 2000

                layoutParams =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                    )
                setFullscreenButtonClickListener {
                    Logger.d(LOG_TAG, "--clicked: $it")
                }
                // With showControls false, no controller is shown on touch.
                useController = mediaSettings.showControls
                setShowNextButton(false)
            }
        }, modifier = contentModifier)

        // Keyed on Unit, so the player is released only when this composable leaves the
        // composition, not when the URL changes.
        DisposableEffect(Unit) {
            onDispose {
                exoPlayer.release()
            }
        }
    }
}

@Composable
fun DorvarioAudioPlayer(
    media: FileToDownload?,
    mediaSettings: MediaSettings = MediaSettings()
) {
    // A single MediaPlayer is kept for the composable's lifetime and released in onDispose below.
    val mediaPlayer = remember {
        MediaPlayer()
    }
    val shouldPlay = rememberUpdatedState(mediaSettings.shouldPlay)
    // start() and pause() are only valid once the current source is prepared.
    val isPrepared = remember { mutableStateOf(false) }

    DisposableEffect(key1 = Unit) {
        // The listener captures mediaSettings from the first composition. On completion it
        // restarts playback only if that instance has shouldReplay set.
        mediaPlayer.setOnCompletionListener {
            if (mediaSettings.shouldReplay) {
                it.start()
            }
        }

        onDispose {
            mediaPlayer.release()
        }
    }

    // This reruns when the file name changes, stopping the current playback before loading the new
    // source.
    LaunchedEffect(key1 = media?.fileName) {
        try {
            isPrepared.value = false
            mediaPlayer.reset()

            media?.apply {
                // A downloaded file plays from local storage, otherwise it streams from its URL.
                if (this.fileExists()) {
                    mediaPlayer.setDataSource(getAbsolutePath())
                } else {
                    mediaPlayer.setDataSource(this.fileUrl)
                }

                // prepareAsync() returns at once; playback starts once the source is prepared.
                mediaPlayer.setOnPreparedListener {
                    isPrepared.value = true
                    if (shouldPlay.value) {
                        it.start()
                    }
                }
                mediaPlayer.prepareAsync()
            }
        } catch (e: IllegalStateException) {
            Logger.e(LOG_TAG, "", e)
        }
    }

    // This also runs on first composition, and later toggles between start and pause whenever
    // shouldPlay changes. Before the source is prepared, the prepared listener starts it instead.
    LaunchedEffect(key1 = mediaSettings.shouldPlay) {
        if (!isPrepared.value) return@LaunchedEffect
        try {
            if (mediaSettings.shouldPlay) {
                mediaPlayer.start()
            } else {
                mediaPlayer.pause()
            }
        } catch (e: IllegalStateException) {
            Logger.e(LOG_TAG, "", e)
        }
    }
}

/**
 * Composable function to display a placeholder image.
 * This is used as a fallback when other media types fail to display or are unavailable.
 *
 * @param painter Painter for the image to be displayed.
 * @param modifier Modifier to be applied to the image.
 * @param contentScale Specifies how the image content should be scaled within the bounds.
 */
@Composable
fun PlaceHolderImage(
    painter: Painter? = painterResource(id = R.drawable.placeholder3),
    modifier: Modifier = Modifier.fillMaxSize(),
    contentScale: ContentScale = ContentScale.Crop,
    alignment: Alignment = Alignment.Center,
    colorFilter: ColorFilter? = null
) {
    // A null painter renders nothing and takes no space.
    if (painter != null) {
        Image(
            painter = painter,
            contentDescription = null,
            modifier = modifier,
            alignment = alignment,
            contentScale = contentScale,
            colorFilter = colorFilter
        )
    }
}

// Composable: LoadingProgress - Displays a loading progress indicator.
@Composable
fun LoadingProgress(modifier: Modifier, progressColor: Color) {
    return Box(modifier = modifier, contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = progressColor)
    }
}
