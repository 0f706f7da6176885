/*
 * Builds the map screen as a full-size constraint layout: the map fills the parent, a rounded
 * control pill sits at the bottom end, floor arrows are centred on the end edge, and the task list
 * drawer runs down the start edge. The controls read MapViewModel's state flow and send taps back
 * to it through calls such as onUpdateFollowMode, onToggleMapType and the floor steps. The refresh
 * button asks TaskListViewModel to reload. Switching device sensors on or off is passed up through
 * onSensorCallback rather than handled here.
 */
package com.dorvario.tabgame.ui.map

import android.content.pm.PackageManager
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.material.icons.filled.LocationSearching
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.dorvario.isTablet
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.dialogs.ShowMsg
import com.dorvario.tabgame.ui.tasklist.TaskListDrawer
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorFooterIcon
import com.dorvario.tabgame.ui.theme.colorMapControlBackground
import com.dorvario.tabgame.ui.theme.colorMapControlIcon
import com.dorvario.tabgame.viewmodels.FollowMode
import com.dorvario.tabgame.viewmodels.MainViewModel
import com.dorvario.tabgame.viewmodels.MapViewModel
import com.dorvario.tabgame.viewmodels.TaskListViewModel

private const val TAG = "MapScreen"

/**
 * Children are placed in the order they are declared, so the controller, floor arrows and drawer
 * that follow MapView are drawn over the map.
 */
@Composable
fun MapScreen(
    mainViewModel: MainViewModel,
    mapViewModel: MapViewModel,
    taskListViewModel: TaskListViewModel,
    onSensorCallback: (enable:Boolean) -> Unit,
)
{
    ConstraintLayout( modifier = Modifier.fillMaxSize()) {
        // The menu reference holds the MapController pill rather than a menu of its own.
        val (menu, map,indoorFloorsNavigation, taskList) = createRefs()

        // Linking all four edges to the parent centres the map in both directions within the
        // screen.
        MapView (
            modifier = Modifier.constrainAs(map){
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                end.linkTo(parent.end)
                start.linkTo(parent.start)
            },
            mapViewModel,
            taskListViewModel
        )

        MapController(
            modifier = Modifier
                .clip(RoundedCornerShape(50))
                .border(BorderStroke(1.dp, colorMapControlIcon), RoundedCornerShape(50))
                .background(colorMapControlBackground)
                .constrainAs(menu) {
                    // Anchors the pill 10dp in from the bottom and end corners; the clip, border
                    // and background come before constrainAs, so they shape the pill itself.
                    end.linkTo(parent.end, margin = 10.dp)
                    bottom.linkTo(parent.bottom, margin = 10.dp)
                },
            mapViewModel,
            taskListViewModel,
            onSensorCallback
        )

        // When there is no focused floor, or its controls are hidden, this composable emits
        // nothing, so the reference is left with no content.
        IndoorFloorNavigation(
            mapViewModel,
            modifier = Modifier
                .constrainAs(indoorFloorsNavigation) {
                    end.linkTo(parent.end, margin = 10.dp)
                    centerVerticallyTo(parent)
                },
        )

        // Dimension.fillToConstraints stretches the drawer to the space between its top and bottom
        // links, which is the parent height minus 20dp at each end.
        TaskListDrawer(
            modifier = Modifier
                .constrainAs(taskList) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top, margin = 20.dp)
                    bottom.linkTo(parent.bottom, margin = 20.dp)
                    height = Dimension.fillToConstraints
                },
            mainViewModel,
            taskListViewModel
        )
    }
}




/**
 * Tablets lay the buttons out side by side in a Row, and phones stack them in a Column. The
 * caller's modifier is applied before the padding, so the padding falls inside the rounded border.
 */
@Composable
fun MapController(
    modifier: Modifier = Modifier,
    mapViewModel: MapViewModel,
    taskListViewModel: TaskListViewModel,
    onSensorCallback: (enable:Boolean) -> Unit) {
    if (isTablet()) {
        Row(
            modifier = modifier
                .padding(start = 10.dp, top = 2.dp, end = 10.dp, bottom = 2.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ){
            // MapMenu emits its icons straight into this Row or Column, so the direction of the
            // buttons comes only from this branch.
            MapMenu(mapViewModel, taskListViewModel,onSensorCallback)
        }
    }
    else{
        Column(
            modifier = modifier
                .padding(start = 4.dp, top = 6.dp, end = 4.dp, bottom = 6.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            MapMenu(mapViewModel, taskListViewModel,onSensorCallback)
        }
    }


}

/**
 * Emits the follow-mode button, an optional map-type toggle and a refresh button, in that order.
 * The buttons are not wrapped in a container, so the caller decides their layout.
 */
@Composable
private fun MapMenu(mapViewModel: MapViewModel, taskListViewModel: TaskListViewModel, onSensorCallback: (enable:Boolean) -> Unit) {
    val state by mapViewModel.state.collectAsState()
    val context = LocalContext.current
    val packageManager = context.packageManager

    // The two feature checks are repeated on every recomposition and decide only whether the
    // compass follow mode can be entered.
    val isSupportedAcceleromterSensor = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)
    val isSupportedMagnetormeterSensor = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)

    // The flag is remembered across recompositions; it turns on when the compass mode is refused
    // and turns off from the dialog's onClose.
    var showToast by remember { mutableStateOf(false) }

    if ( showToast){
        ShowMsg(
            title = LocalizationManager.dialogNoMagnetSensorTitle(),
            msg = LocalizationManager.dialogNoMagnetSensorMessage(),
            res = R.drawable.error,
            onClose = { showToast = false })
    }

    // The icon shows the current mode, and only TARGET draws its icon from a drawable resource
    // instead of a material icon.
    val locationSearchingCompass =
        when (state.followMode) {
            FollowMode.NONE    -> Icons.Filled.LocationSearching
            FollowMode.TARGET -> ImageVector.vectorResource(R.drawable.ic_baseline_gps_fixed_24)
            FollowMode.COMPASS  -> Icons.Filled.Navigation
        }
    MapNavigationIcon(locationSearchingCompass) {
        // Sensors are switched off before every mode change. This way, leaving COMPASS always
        // stops them, and entering COMPASS turns them off and then back on.
        onSensorCallback(false)
        // The branch uses the mode captured at the last composition. On a device with both
        // sensors, taps cycle NONE to TARGET, TARGET to COMPASS, and COMPASS back to NONE.
        when(state.followMode){
            FollowMode.NONE -> {
                mapViewModel.onUpdateFollowMode(FollowMode.TARGET)
            }
            FollowMode.TARGET -> {
                // Both an accelerometer and a compass are needed to enter COMPASS. Without both,
                // the cycle is only NONE to TARGET and back.
                if (isSupportedAcceleromterSensor && isSupportedMagnetormeterSensor) {
                    mapViewModel.onUpdateFollowMode(FollowMode.COMPASS)
                    onSensorCallback(true)
                }
                else{
                    // Falling back to NONE and raising the dialog tells the user why the third
                    // mode was skipped.
                    mapViewModel.onUpdateFollowMode(FollowMode.NONE)
                    showToast = true
                }
            }
            FollowMode.COMPASS -> {
                mapViewModel.onUpdateFollowMode(FollowMode.NONE)
            }
        }
    }

    // The map-type toggle appears only while EventManager reports the map as enabled; the check
    // runs again at each recomposition.
    if(EventManager.isMapEnabled()){
        MapNavigationIcon(Icons.Filled.Map) {
            mapViewModel.onToggleMapType()
        }
    }

    // The refresh button reloads the task list only, and leaves the map state unchanged.
    MapNavigationIcon(Icons.Filled.Refresh) {
        taskListViewModel.onReloadTaskList()
    }
}

/**
 * Draws a 24dp icon in the control colour with an empty content description; the 4dp padding sits
 * outside the clickable area.
 */
@Composable
private fun MapNavigationIcon(vector: ImageVector, onClick: () -> Unit) {
    Icon(
        vector, "",
        modifier = Modifier
            .padding(4.dp)
            .size(24.dp)
            .clickable { onClick() },
        colorMapControlIcon
    )
}

@Composable
private fun IndoorFloorNavigation(
    mapViewModel: MapViewModel,
    modifier: Modifier) {
    // Collecting the state here means the arrows recompose on their own whenever the focused floor
    // changes.
    val state by mapViewModel.state.collectAsState()

    // Nothing is drawn when the focused floor is null or its showFloorControls flag is false.
    state.focusedFloor?.let {
        if (it.showFloorControls) {
            Column(
                modifier = modifier
                    .padding(4.dp)
                    .width(56.dp)
                    .clip(RoundedCornerShape(10))
                    .background(colorBackground.copy(alpha = 0.5f)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The up arrow calls onNextFloor and the down arrow calls onPreviousFloor, so the
                // floor list is treated as rising with each next step.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(10.dp)
                        .clickable { mapViewModel.onNextFloor() },
                    contentAlignment = Alignment.Center, // This will center the content in both vertical and horizontal directions
                ) {
                    Icon(
                        imageVector = Icons.Filled.ArrowDropUp, contentDescription = "",
                        tint = colorFooterIcon
                    )
                }

                // A floor with a null name shows an empty bordered label between the two arrows.
                Text(
                    text = it.floorName ?: "",
                    modifier = Modifier
                        .border(1.dp, colorBackground, RoundedCornerShape(2))
                        .padding(6.dp),
                    textAlign = TextAlign.Center
                )
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp)
                    .clickable { mapViewModel.onPreviousFloor() },
                    contentAlignment = Alignment.Center, // This will center the content in both vertical and horizontal directions
                ) {
                    Icon(
                        imageVector = Icons.Filled.ArrowDropDown,
                        contentDescription = "",
                        tint = colorFooterIcon
                    )
                }
            }
        }
    }
}
