/*
 * Renders the game's map screen with Jetpack Compose and the Google Maps Compose library. MapView
 * collects state from a MapViewModel and a TaskListViewModel, keeps one camera position state, and
 * uses keyed LaunchedEffects to hand camera, follow-mode, floor and map-type work to helper
 * functions, most of them gated on the map having reported that it loaded. The map's own content
 * comes from taskAndTeamOverlays, and a compass pointing at the selected task sits over it. The
 * other composables each turn a task, a team position or an indoor floor into a marker or ground
 * overlay, falling back to a bundled image where a file is missing, and the last one tints the
 * whole globe in one color.
 */
package com.dorvario.tabgame.ui.map

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.dorvario.coinSize
import com.dorvario.core.PermissionHandler
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.map.IndoorFloor
import com.dorvario.pixcore.utils.UtilDrawable
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.theme.colorCompassBackgroundDefault
import com.dorvario.tabgame.ui.theme.colorCompassIconDefault
import com.dorvario.tabgame.ui.theme.colorMapDisabledColorDefault
import com.dorvario.tabgame.ui.theme.toAndroidColor
import com.dorvario.tabgame.viewmodels.EspMapType
import com.dorvario.tabgame.viewmodels.MapState
import com.dorvario.tabgame.viewmodels.MapViewModel
import com.dorvario.tabgame.viewmodels.TaskListState
import com.dorvario.tabgame.viewmodels.TaskListViewModel
import com.dorvario.tasks.TaskData
import com.dorvario.websocket.WebSocketManager
import com.dorvario.websocket.models.TeamPosition
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.compose.CameraMoveStartedReason
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.GroundOverlay
import com.google.maps.android.compose.GroundOverlayPosition
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapType
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberMarkerState
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.launch

private const val LOG_TAG = "MapView"
internal const val CAMERA_ANIMATION_DURATION = 500


@Composable
fun MapView(
    modifier: Modifier,
    mapViewModel: MapViewModel,
    taskListViewModel: TaskListViewModel,
) {
    Surface(modifier = modifier) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        // The State objects themselves, not just their values, are passed to the helpers, so a
        // helper reads the latest value when it runs instead of a snapshot taken when its effect
        // launched.
        val mapStateDelegate = mapViewModel.state.collectAsState()
        val mapState by mapStateDelegate
        val taskListStateDelegate = taskListViewModel.state.collectAsState()
        val taskListState by taskListStateDelegate

        // Built once and kept across recompositions; the initial camera comes from the map state
        // at first composition only.
        val cameraPositionState = remember { newCameraPositionState(mapStateDelegate) }
        // Camera updates need the loaded map (CameraUpdateFactory is set up with it), so every
        // animation below waits for it.
        var mapLoaded by remember { mutableStateOf(false) }
        // On first composition mapLoaded is false and this does nothing; it runs again once
        // onMapLoaded sets the flag, so centering on the user happens a single time per load.
        LaunchedEffect(mapLoaded) { if (mapLoaded) centerOnUserOnStart(scope, cameraPositionState, mapStateDelegate) }
        // Once the camera settles, the focused floor, zoom and bearing follow it.
        LaunchedEffect(cameraPositionState.isMoving) {
            // Runs both when the camera starts and when it stops moving, while the zoom and
            // bearing sync below runs only on the stop.
            mapViewFocusFloor(cameraPositionState, mapViewModel, mapStateDelegate)
            if (!cameraPositionState.isMoving) mapViewZoomBearingSync(scope, mapViewModel, cameraPositionState)
        }

        // Leave follow mode when the user moves the map
        LaunchedEffect(cameraPositionState.cameraMoveStartedReason) {
            mapViewFollowModeOnGesture(cameraPositionState, mapViewModel)
        }
        // Keyed on the task id, so the camera moves only when a different task is selected.
        LaunchedEffect(taskListState.selectedTask?.taskId) {
            // If a task is selected before the map has loaded, no animation follows later, because
            // this effect reruns only when the selected task id changes.
            if (mapLoaded) mapViewAnimateToTask(cameraPositionState, taskListStateDelegate)
        }

        val mapStyleOptions = EventManager.mapStyle
        // Remembered without keys, so location display and style are decided at first composition;
        // later map type changes reach it only through the effect keyed on mapState.mapType below.
        val mapProperties = remember {
            mutableStateOf(
                MapProperties(
                    mapType = when (mapState.mapType) {
                        EspMapType.NORMAL -> MapType.NORMAL
                        EspMapType.SATELLITE -> MapType.SATELLITE
                        EspMapType.NONE -> MapType.NONE
                    },
                    isMyLocationEnabled = EventManager.isGPSEnabled() && PermissionHandler.checkSelfPermissionLocation(
                        context
                    ),
                    mapStyleOptions = if (mapStyleOptions.isEmpty()) null else MapStyleOptions(
                        EventManager.mapStyle
                    )
                )
            )
        }

        LaunchedEffect(mapState.mapType) {
            mapViewUpdateMapType(mapProperties, mapStateDelegate)
        }

        // Handle follow mode changes
        LaunchedEffect(mapState.followMode, mapLoaded) {
            if (mapLoaded) mapViewFollowAnimation(cameraPositionState, mapStateDelegate)
        }

        // Handle position and sensor updates while in follow mode
        LaunchedEffect(mapState.userPosition, mapState.sensorBearing) {
            // Not keyed on mapLoaded; the flag is read when a position or bearing update arrives,
            // so updates before loading are dropped.
            if (mapLoaded) followUserIfIdle(scope, cameraPositionState, mapStateDelegate)
        }

        // Every built-in control is turned off; the compass overlay below is the only on-screen
        // direction aid this screen adds.
        val mapUiSettings = remember {
            mutableStateOf(
                MapUiSettings(
                    compassEnabled = false,
                    indoorLevelPickerEnabled = false,
                    mapToolbarEnabled = false,
                    myLocationButtonEnabled = false,
                    zoomControlsEnabled = false,
                )
            )
        }

        Box(contentAlignment = Alignment.TopStart) {
            // Hidden tasks get no marker. A tap on the map or on a POI clears the selection.
            GoogleMap(
                modifier = Modifier.fillMaxSize(),
                cameraPositionState = cameraPositionState,
                properties = mapProperties.value,
                uiSettings = mapUiSettings.value,
                onMapLoaded = { mapLoaded = true },
                onMapClick = clearSelectionOnMapClick(taskListViewModel),
                onPOIClick = clearSelectionOnPoi(taskListViewModel),
            ) {
                // Receives the state holders rather than values, so the overlays read current task
                // and map state.
                taskAndTeamOverlays(taskListStateDelegate, mapStateDelegate, taskListViewModel)
            }
            // isNotHidden == true is false when nothing is selected. CompassView depends on
            // this, since it dereferences selectedTask with !!.
            if (EventManager.isGPSEnabled() && taskListState.selectedTask?.isNotHidden == true) {
                CompassView(
                    model = taskListViewModel,
                    modifier = Modifier
                        .padding(bottom = 60.dp)
                        .align(Alignment.BottomCenter),
                    mapBearing = mapState.bearing
                )
            }
        }
    }
}

/**
 * Points an arrow from the user's current location to the selected task, corrected for the map's
 * rotation, and shows the distance beneath it; callers must only show it while a task is selected.
 */
@Composable
private fun CompassView(
    modifier: Modifier,
    model: TaskListViewModel,
    mapBearing: Float
) {
    val state by model.state.collectAsState()
    val stateLocation by model.stateLocation.collectAsState()

    // Without a known current location the bearing part is 0, so the arrow turns only by the map
    // bearing; e.g. bearingTo 10 and map bearing 350 give -340.
    val rotation =
        (stateLocation.currentLocation?.bearingTo(state.selectedTask!!.getLocation()) ?: 0f) - mapBearing

    val shape = RoundedCornerShape(20.dp)
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
            .padding(4.dp)
            .size(80.dp)
            .clip(shape)
            .background(
                color = colorCompassBackgroundDefault.copy(alpha = 0.5F)
            )
            .border(BorderStroke(1.dp, colorCompassIconDefault), shape)
    ) {

        // The rotation is shifted by 360 and taken modulo 360, so -340 becomes 20 degrees, turning
        // the icon relative to the map's upward direction.
        Icon(
            Icons.Filled.Navigation,
            contentDescription = null,
            tint = colorCompassIconDefault, // Set the desired color of the icon
            modifier = Modifier
                .size(48.dp)
                .rotate(
                    (rotation + 360) % 360
                )
        )
        Text(text = state.selectedTask!!.currentDistanceAsString, color = colorCompassIconDefault)
    }
}

/**
 * Shows one task as a marker whose info window opens only while this task is selected; its
 * position and name are refreshed when the task list or the selection changes.
 */
@Composable
fun EspMarker(
    mapState: MapState, taskListState: TaskListState, task: TaskData,
    onClick: () -> Unit, onOpen: () -> Unit,
) {
    val file = task.customCoinFile
    // Recomputed on every recomposition: the task's custom coin image when its file exists on
    // disk, otherwise the bundled fallback coin.
    var descriptor = if (file.fileExists()) {
        BitmapDescriptorFactory.fromPath(file.getAbsolutePath())
    } else {
        BitmapDescriptorFactory.fromResource(R.drawable.coin_fallback1)
    }
    val scope = rememberCoroutineScope()
    // rememberMarkerState keeps only the first position, which is why the task-list effect below
    // writes the position again.
    val positionState = rememberMarkerState(position = task.getLocation().toLatLng())
    var infoText by remember { mutableStateOf(LocalizationManager.taskName(task, withNumber = false)) }
    // Keyed on the whole selected task object, so a changed selection or a new object for it
    // reruns this, refreshing the snippet text and the info window.
    LaunchedEffect(taskListState.selectedTask) {
        infoText = LocalizationManager.taskName(task, withNumber = false)
        scope.launch {
            if (task.isSameAs(taskListState.selectedTask)) {
                positionState.showInfoWindow()
            } else {
                positionState.hideInfoWindow()
            }
        }
    }
    LaunchedEffect(taskListState.taskList) {
        //a change in the taskList might affect a different position of this task or its name information
        positionState.position = task.getLocation().toLatLng()
        // Hiding first and showing again only for a matching task leaves the info window open on
        // the selected marker alone after a list change.
        positionState.hideInfoWindow()
        if (task.isSameAs(taskListState.selectedTask)) {
            positionState.showInfoWindow()
        }
    }
    // Visibility example: a task with floorId 3 is drawn only while visibleFloors has key 3, and a
    // task with floorId 0 is always drawn.
    Marker(state = positionState,
        title = task.titleFormatted,
        snippet = if (infoText.isNotEmpty()) infoText else null,
        icon = descriptor,
        visible = task.floorId == 0 || mapState.visibleFloors.containsKey(task.floorId), //tasks without a floor are always visible
        onClick = remember(onClick) {
            {
                onClick()
                false
            } //returning false keeps the default behaviour (info window)
        },
        onInfoWindowClick = remember(onOpen) { {
            onOpen()
            } })
}

/**
 * Shows another team's position as a marker titled with that team's name, using the team icon when
 * it decodes and a bundled team icon otherwise.
 */
@Composable
fun TeamPositionMarker(
    teamPosition: TeamPosition,
    onClick: () -> Unit = {}
) {
    val file = teamPosition.teamIcon
    val coinString = file?.getAbsolutePath() ?: ""
    // The same coin size is used for width and height when sampling the icon.
    val resolution = coinSize.toFloat()
    // When decoding returns null, the bundled team_map_icon is used instead; this also covers a
    // team with no icon file, since only an empty path is passed then.
    val descriptor = UtilDrawable.decodeSampledBitmapFromFile(
        coinString, resolution, resolution
    )?.let {
        BitmapDescriptorFactory.fromBitmap(it)
    } ?: BitmapDescriptorFactory.fromResource(R.drawable.team_map_icon)
    // Created anew on each recomposition rather than remembered, so the marker takes the team's
    // current coordinates every time this is recomposed.
    val positionState = MarkerState(position = teamPosition.toLatLng())
    Marker(state = positionState, title = WebSocketManager.getTeamNameById(teamPosition.id),
        snippet = null, icon = descriptor,
        onClick = remember(onClick) {
            {
                //returning false keeps the default behaviour (info window)
                onClick()
                false
            }
        })
}

/**
 * Stretches a floor plan image between the floor's two corner coordinates; nothing is drawn until
 * the image has been decoded.
 */
@Composable
fun EspGroundOverlay(floor: IndoorFloor) {
    var bitmap by remember { mutableStateOf<Bitmap?>(null) }
    val bounds =
        LatLngBounds(LatLng(floor.lat1, floor.lng1), LatLng(floor.lat2, floor.lng2))
    val file = floor.floorFile
    // Keyed on the file path, so the image is decoded again only when the floor points to a
    // different file, and is left unset when the file is missing.
    LaunchedEffect(file?.getAbsolutePath()) {
        file?.let {
            if (it.fileExists()) {
                // Sampled down to at most about 2048 by 2048 pixels before being handed to the
                // map.
                bitmap = UtilDrawable.decodeSampledBitmapFromFile(
                    it.getAbsolutePath(), 2048F, 2048F
                )
            }
        }
    }
    // Transparency is the inverse of opacity, e.g. opacity 0.8 gives transparency 0.2; the floor
    // number is the z-index, so higher floors draw above lower ones.
    bitmap?.let { bm ->
        GroundOverlay(position = GroundOverlayPosition.create(bounds),
            image = BitmapDescriptorFactory.fromBitmap(bm),
            bearing = floor.rotation.toFloat(),
            transparency = 1F - floor.opacity.toFloat(),
            zIndex = floor.floorNr.toFloat())
    }
}

/**
 * Covers the map with the disabled color by stretching one pixel across two overlays, each
 * spanning 180 degrees of longitude between latitudes -85 and 85.
 */
@Composable
fun EspBackgroundGroundOverlay() {
    /*
    Draws a single-colored pixel on two GroundOverlays that together cover the globe.
     */
    //get and compress a globe-covering dummy image
    val g = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    // The single pixel is filled with the theme's disabled map color, converted to an Android
    // color int.
    val canvas = Canvas(g)
    canvas.drawColor(colorMapDisabledColorDefault.toAndroidColor())
    val bs = ByteArrayOutputStream()
    g.compress(Bitmap.CompressFormat.PNG, 90, bs)
    // This overlay covers longitudes 0 to 180 and the next one covers -180 to 0, so together they
    // span the whole globe between the two latitude limits.
    GroundOverlay(
        GroundOverlayPosition.create(
            LatLngBounds(
                LatLng(-85.000000, 0.000000),
                LatLng(85.000000, 180.000000)
            )
        ), image = BitmapDescriptorFactory.fromBitmap(g)
    )
    //fill the left with the same canvas
    GroundOverlay(
        GroundOverlayPosition.create(
            LatLngBounds(
                LatLng(-85.000000, -180.000000),
                LatLng(85.000000, 0.000000)
            )
        ), image = BitmapDescriptorFactory.fromBitmap(g)
    )
}
