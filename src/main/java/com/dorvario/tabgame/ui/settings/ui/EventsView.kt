/*
 * Builds the events screen: a header with a refresh button, tabs for my, public and premium
 * events, a sorted list for the chosen tab, and footer buttons for sorting and QR scanning. On
 * entering composition EventsView requests the event list and sets up billing, then collects four
 * view model state flows (list, selection, purchase, QR). Each of these states is shown as a
 * message or popup or leads to an activity launch, and its close handler calls the matching reset
 * or clear on the view model so that it is not shown again. EventListItem draws one row, and
 * SortingView is the dialog that picks the sort field.
 */
package com.dorvario.tabgame.ui.settings.ui

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Euro
import androidx.compose.material.icons.filled.Label
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Sort
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.core.content.ContextCompat.startActivity
import com.dorvario.isTablet
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.managers.asString
import com.dorvario.managers.toCountdownValues
import com.dorvario.qr.DorvarioQR
import com.dorvario.qr.DorvarioQRType
import com.dorvario.responses.EventListResponseItem
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.dialogs.ShowMsg
import com.dorvario.tabgame.ui.dialogs.ShowMsgWithoutBranding
import com.dorvario.tabgame.ui.dialogs.ShowPopUpWithDefaultBranding
import com.dorvario.tabgame.ui.events.EasyEventSelectionActivity
import com.dorvario.tabgame.ui.events.EventLoadingActivity
import com.dorvario.tabgame.ui.login.LoginActivity
import com.dorvario.tabgame.ui.theme.colorBackgroundDefault
import com.dorvario.tabgame.ui.theme.colorFooterIconDefault
import com.dorvario.tabgame.ui.theme.colorHeaderContentDefault
import com.dorvario.tabgame.ui.theme.colorHeaderDefault
import com.dorvario.tabgame.ui.theme.colorSubtitleDefault
import com.dorvario.tabgame.ui.theme.colorTextDefault
import com.dorvario.tabgame.ui.theme.setWidth
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.DorvarioMedia
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.utils.billing.BillingService
import com.dorvario.tabgame.viewmodels.EventListState
import com.dorvario.tabgame.viewmodels.EventType
import com.dorvario.tabgame.viewmodels.EventViewModel
import com.dorvario.tabgame.viewmodels.PurchaseState
import com.dorvario.tabgame.viewmodels.QRCodeState
import com.dorvario.tabgame.viewmodels.SelectEventState
import com.dorvario.tabgame.viewmodels.SortByEvent
import com.dorvario.tabgame.viewmodels.SortByEventData

private const val LOG_TAG = "EventsView"

@Composable
fun EventsView(
    modifier: Modifier,
    mEventViewModel: EventViewModel,
) {

    // Used both to start activities and to set up the billing client.
    val context = LocalContext.current
    // The BillingService is kept in remembered state so that the same instance survives
    // recomposition; it is set up below and also passed to EventsListBuilder.
    val mBillingService = remember {
        mutableStateOf(BillingService())
    }
    // These three states form a message channel that the billing callback writes into: when
    // showToast becomes true, a ShowMsg is displayed with showMsg as its text and errorRes as its
    // icon, and closing the message sets the flag back to false.
    val showToast = remember {
        mutableStateOf(false)
    }
    val showMsg = remember {
        mutableStateOf("")
    }
    val errorRes = remember {
        mutableStateOf(R.drawable.error)
    }
    if (showToast.value == true) {
        ShowMsg(
            msg = showMsg.value, res = errorRes.value
        ) {
            showToast.value = false
        }
    }

    // Runs once when this view enters composition; recomposition does not repeat it. The event
    // list is requested and the billing client is set up here, and closed when the view leaves.
    DisposableEffect(Unit) {
        mEventViewModel.getEventList()
        mBillingService.value.initializeBillingClient(
            context = context,
            billingCallBack = EventsViewBillingCallback(
                showToastState = showToast,
                showMsgState = showMsg,
                errorResState = errorRes,
                eventViewModel = mEventViewModel
            )
        )
        // The last expression of a DisposableEffect block must be its DisposableEffectResult, so
        // the onDispose behaviour comes from this call. Because the key is Unit, it runs only when
        // the view leaves composition.
        EventsViewDisposableEffect(mBillingService)
    }
    val eventsState: EventListState by mEventViewModel.eventListState.collectAsState()
    val selectedEventState: SelectEventState by
        mEventViewModel.selectEventState.collectAsState()
    val purchaseState: PurchaseState by mEventViewModel.purchaseState.collectAsState()
    val qrCodeState: QRCodeState by mEventViewModel.qrCodeState.collectAsState()
    Column(
        modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // The Android docs say FLAG_ACTIVITY_CLEAR_TASK takes effect only together with NEW_TASK.
        // The pair replaces the current task, so Back does not return to this screen. NEW_TASK is
        // also needed when the context is not an Activity.
        if (selectedEventState.isEventSelected()) {
            Intent(context, EventLoadingActivity::class.java).also {
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(context, it, null)
            }
        } else if (selectedEventState.isError()) {
            ShowMsg(
                msg = selectedEventState.msg, res = R.drawable.error
            ) {
                mEventViewModel.resetSelectedEventState()
            }
        }
        // On a successful purchase, closing the message selects the purchased event if purchase
        // data is present, then resets the purchase state. The lambda reads the purchaseState
        // captured in this composition, so the reset does not affect the id that is read.
        if (purchaseState.isSuccessResponse()) {
            ShowMsg(
                msg = LocalizationManager.eventPurchaseSuccess(),
                res = R.drawable.correct_badge
            ) {
                purchaseState.purchaseData?.let { data ->
                    mEventViewModel.onEventSelected(data.eventId)
                }
                mEventViewModel.resetPurchaseState()
            }
        } else if (purchaseState.isError()) {
            ShowMsg(
                msg = purchaseState.msg, res = R.drawable.error
            ) {
                mEventViewModel.resetPurchaseState()
            }
        }

        // LaunchedEffect is keyed on the state value, so the navigation runs once for each new
        // success state and not on every recomposition. EventQR and EventAccountQR select the
        // scanned event by id. EventDemoUserQR opens EventLoadingActivity, and any other type
        // opens EasyEventSelectionActivity. The state is then cleared.
        if (qrCodeState.isSuccessResponse()) {
            LaunchedEffect(qrCodeState) {
            if (qrCodeState.dorvarioQRType == DorvarioQRType.EventQR || qrCodeState.dorvarioQRType == DorvarioQRType.EventAccountQR) {
                qrCodeState.eventResponse?.let {
                    mEventViewModel.onEventSelected(it.eventId)
                }
            } else {
                if (qrCodeState.dorvarioQRType == DorvarioQRType.EventDemoUserQR) {
                    Intent(context, EventLoadingActivity::class.java)
                } else {
                    Intent(context, EasyEventSelectionActivity::class.java)
                }.also {
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(context, it, null)
                }
            }
            mEventViewModel.clearQrCodeState()
            }
        } else if (qrCodeState.showGuestDialog) {
            ShowPopUpWithDefaultBranding(LocalizationManager.loginWithoutRegistration(),
                LocalizationManager.demoQuestion(),
                LocalizationManager.registerUsername(),
                R.drawable.guest,
                onDismiss = {
                    mEventViewModel.clearQrCodeState()
                },
                onSubmit = { username ->
                    qrCodeState.onShowAnonymousPlayerDialog?.invoke(username)
                    mEventViewModel.clearQrCodeState()
                })
        } else if (qrCodeState.isError()) {
            ShowMsgWithoutBranding(
                msg = qrCodeState.message,
                res = R.drawable.error,
                onClose = {
                    mEventViewModel.clearQrCodeState()
                },
            )
        }
        // A list error whose text equals the localized invalid-credentials message sends the user
        // to LoginActivity in a fresh task when it is closed. Because the check compares localized
        // strings, it matches only when both come from the same language. Every other error only
        // resets the list state.
        if (eventsState.isError()) {
            ShowMsg(
                msg = eventsState.message, res = R.drawable.error
            ) {
                when {
                    eventsState.message == LocalizationManager.errorCodeInvalidCredentials() -> {

                        Intent(context, LoginActivity::class.java).also {
                            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(context, it, null)
                        }
                    }
                }
                mEventViewModel.resetEventListStateState()
            }
        }
        // The events are a flow inside the state. Collecting it with an empty initial list means
        // all tab lists are empty until the first emission arrives.
        val rawEvents by eventsState.events.collectAsState(emptyList())
        // The default sort is by last check-in with the ascending icon. It is remembered, so it
        // survives recomposition but not leaving the screen.
        val sortType = remember {
            mutableStateOf(
                SortByEventData(
                    SortByEvent.LAST_CHECKIN,
                    R.drawable.ic_ascending_sorting,
                    LocalizationManager.sortByCheckin()
                )
            )
        }
        val sortDecreasing = remember { mutableStateOf(false) }
        // Sorting and filtering are redone on every recomposition. The six filters are independent
        // of each other, so an event that matches more than one predicate (for example checked in
        // and public) appears in each matching list. The order from sortBy is kept inside every
        // list.
        val events = mEventViewModel.sortBy(rawEvents, sortType.value, sortDecreasing.value)
        val checkedInEvents = events.filter { it.isCheckedIn() && it.eventIsActive() }
        val participatedEvents =
            events.filter { it.isCheckedIn() && it.eventIsNotActive() }
        val activePublicEvents = events.filter { it.isPublic() && it.eventIsActive() }
        val inactivePublicEvents =
            events.filter { it.isPublic() && it.eventIsNotActive() }
        val activePremiumEvents = events.filter { it.isPremium() && it.eventIsActive() }
        val inactivePremiumEvents =
            events.filter { it.isPremium() && it.eventIsNotActive() }

        // In each of the three maps, key 1 holds the active events and key 2 holds the inactive
        // ones. The maps are rebuilt on every recomposition from the filtered lists above.
        val eventsInfo = HashMap<Int, MutableList<EventListResponseItem>>()
        eventsInfo.clear()
        eventsInfo[1] = checkedInEvents.toMutableList()
        eventsInfo[2] = participatedEvents.toMutableList()
        val eventsPublicEventInfo = HashMap<Int, MutableList<EventListResponseItem>>()
        eventsPublicEventInfo.clear()
        eventsPublicEventInfo[1] = activePublicEvents.toMutableList()
        eventsPublicEventInfo[2] = inactivePublicEvents.toMutableList()
        val eventsPremiumEventInfo = HashMap<Int, MutableList<EventListResponseItem>>()
        eventsPremiumEventInfo.clear()
        eventsPremiumEventInfo[1] = activePremiumEvents.toMutableList()
        eventsPremiumEventInfo[2] = inactivePremiumEvents.toMutableList()
        // The selected tab starts on MY_EVENT and is remembered across recompositions.
        val selectedEventType = remember { mutableStateOf(EventType.MY_EVENT) }

        // Only RESULT_OK results are handled. The scanned text is read from the "KEY_QR_SCANNED"
        // extra, and if it is missing an empty string is passed on, so readNewQRCode is still
        // called. Cancelled scans are ignored.
        val qrCodeLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val qrCode = result.data?.getStringExtra("KEY_QR_SCANNED") ?: ""
                mEventViewModel.readNewQRCode(DorvarioQR(qrCode))
            }
        }

        // Choosing the sort that is already active flips the direction. Choosing a different sort
        // changes the field but keeps the direction, and either choice closes the dialog. Example:
        // last check-in ascending, pick last check-in again, and it becomes descending; then pick
        // another field, and it stays descending.
        val showSortingDialog = remember { mutableStateOf(false) }
        if (showSortingDialog.value == true) {
            SortingView(sortBy = sortType.value,
                        sortDecreasing = sortDecreasing.value,
                        sortList = mEventViewModel.eventSortingList,
                        onSelectSorting = { item: SortByEventData ->
                            if (item.id == sortType.value.id) {
                                sortDecreasing.value = !sortDecreasing.value
                            } else {
                                sortType.value = item
                            }
                            showSortingDialog.value = false
                        },
                        onClose = {
                            showSortingDialog.value = false
                        })
        }

        val scope = rememberCoroutineScope()
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            HeaderText(
                modifier = Modifier.weight(1f),
                text = LocalizationManager.settingsMoreEvents(),
                color = colorBackgroundDefault,
                textAlign = TextAlign.Start
            )
            // Tapping refresh requests the event list again; the result arrives through
            // eventListState.
            Icon(
                imageVector = Icons.Filled.Refresh,
                contentDescription = "",
                modifier = Modifier.clickable { mEventViewModel.getEventList() },
                tint = colorBackgroundDefault
            )
        }
        // The My tab is always shown. The public and premium tabs are added only when at least one
        // of their two lists is non-empty. Example: with two inactive premium events and no active
        // ones, the premium tab still appears.
        LazyRow(modifier = Modifier.padding(top = 10.dp)) {
                item {
                    eventsViewMyTab(selectedEventType)(this)
                }
                val publicEvents =
                    eventsPublicEventInfo.filterValues { it.isNotEmpty() }
                if (publicEvents.isNotEmpty()) {
                    item {
                        eventsViewPublicTab(selectedEventType)(this)
                    }
                }
                val premiumEvents = eventsPremiumEventInfo.filterValues { it.isNotEmpty() }
                if (premiumEvents.isNotEmpty()) {
                    item {
                        PremiumTabItemContent(selectedEventType)(this)
                    }
                }
            }

        Card(
            modifier = Modifier.fillMaxSize(),
            shape = RoundedCornerShape(
                topStart = 0.dp,
                topEnd = 0.dp,
                bottomEnd = 10.dp,
                bottomStart = 10.dp,
            ),
            backgroundColor = colorBackgroundDefault,
        ) {
            // The tab choice picks which map the list shows. MY_EVENT, and any value not listed
            // here, falls back to the checked-in map.
            val eventsMap = when (selectedEventType.value) {
                EventType.PUBLIC_EVENT -> eventsPublicEventInfo
                EventType.PREMIUM_EVENT -> eventsPremiumEventInfo
                else -> eventsInfo
            }
            Column(
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
            ) {
                // weight(1f) gives the list the height left over after the footer row, so the
                // footer stays visible. clipToBounds keeps scrolled rows from drawing outside the
                // list area.
                LazyColumn(
                    modifier = Modifier
                        .padding(top = 2.dp, bottom = 10.dp)
                        .weight(1f)
                        .clipToBounds()
                ) {
                    EventsListBuilder(
                        map = eventsMap,
                        context = context,
                        eventViewModel = mEventViewModel,
                        billingService = mBillingService,
                        scope = scope
                    )(this)
                }
                Row(
                    modifier = Modifier.padding(6.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The sort button's label comes from the view model for the current sort
                    // choice, and tapping it opens SortingView.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(10.dp)
                            .clickable { showSortingDialog.value = true },
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        IconAndTitle(imageVector = Icons.Filled.Sort, title = mEventViewModel.getSortByText(sortType.value))
                    }
                    // The QR button's click action receives the launcher, so scan results return
                    // through the callback above.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(10.dp)
                            .clickable(onClick = OpenQrScannerAction(context, qrCodeLauncher)),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        IconAndTitle(imageVector = Icons.Filled.QrCode, title = LocalizationManager.qrCode())
                    }
                }
            }
        }
    }
}

/**
 * A selected tab uses the same background as the card below it, so the two look like one piece.
 * The tab rounds only its top corners and the card only its bottom corners. The title is kept to
 * one line and ellipsized.
 */
@Composable
internal fun TabView(
    title: String,
    isSelectedTab: Boolean,
    onSelectedTab: () -> Unit,
) {
    Card(
        modifier = Modifier.clickable {
            onSelectedTab()
        },
        shape = RoundedCornerShape(
            topStart = 10.dp, topEnd = 10.dp, bottomEnd = 0.dp, bottomStart = 0.dp
        ),
        backgroundColor = if (isSelectedTab) colorBackgroundDefault else colorHeaderDefault,
    ) {
        Text(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 10.dp, bottom= 10.dp),
            text = title,
            color = if (isSelectedTab) colorTextDefault else colorHeaderContentDefault,
            overflow = TextOverflow.Ellipsis, maxLines = 1,
        )
    }
}

/**
 * Emits two siblings, a circled icon and a text, into the caller's layout, so in the footer
 * Columns the text sits under the icon. The 32 dp icon is tinted with the background colour on a
 * circle filled with the text colour.
 */
@Composable
private fun IconAndTitle(imageVector: ImageVector, title: String) {
    Box(
        modifier = Modifier.background(colorTextDefault, CircleShape),
        contentAlignment = Alignment.TopStart,
    ) {
        Icon(
            imageVector, null, Modifier
                .size(32.dp)
            .padding(6.dp), colorBackgroundDefault
        )
    }
    Text(
        text = title,
        color = colorTextDefault,
        fontSize = 12.sp,
    )
}

/**
 * Draws one event row and reports a tap with the whole item. The row is highlighted, with swapped
 * text colours, when its eventId equals EventManager's current event id. The image is at the top
 * start and the price column at the top end. The title and countdown sit between them, and the
 * description and divider come below.
 */
@Composable
internal fun EventListItem(item: EventListResponseItem, onEventSelect: (EventListResponseItem) -> Unit) {
    val isCurrentEvent = EventManager.getCurrentEventId() == item.eventId
    ConstraintLayout(modifier = Modifier
        .background(
            if (isCurrentEvent) colorHeaderDefault else colorBackgroundDefault
        )
        .clickable {
            onEventSelect(item)
        }) {
        // The barrier takes the lowest bottom of image, title, countdown and price column, so the
        // description never overlaps whichever of them is tallest.
        val (image, title, subtitle, description, star, divider) = createRefs()
        // The description starts below the lowest of image, title, time and price column
        val bottomBarrier = createBottomBarrier(image, title, subtitle, star)
        Box(
            modifier = Modifier
                .constrainAs(image) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
                .size(60.dp)
                .padding(start = 8.dp, end = 6.dp, top = 4.dp)
                .clip(RoundedCornerShape(10.dp))
                .aspectRatio(1f),
        ) {
            DorvarioMedia(media = item.getEventIconAsFile())
        }
        DescriptionsText(
            text = item.eventTitle,
            Modifier
                .constrainAs(title) {
                    top.linkTo(parent.top)
                    start.linkTo(image.end)
                    end.linkTo(star.start)
                    width = Dimension.fillToConstraints
                }
                .padding(start = 0.dp, end = 2.dp, top = 4.dp), if (isCurrentEvent) colorHeaderContentDefault else colorTextDefault,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis,
            fontSize = if (isTablet()) 14.sp else 12.sp,
            fontWeight = FontWeight.Bold
        )
        // When the time is hidden, the countdown is not emitted, and the description is placed
        // below the remaining items through the barrier.
        if (!SettingsManager.isEventTimeHidden()) {
            DescriptionsText(
                text = item.getEventTimeLeft().toCountdownValues().asString(2),
                Modifier
                    .constrainAs(subtitle) {
                        top.linkTo(title.bottom)
                        start.linkTo(image.end)
                        end.linkTo(star.start)
                        width = Dimension.fillToConstraints
                    }
                    .padding(start = 8.dp, end = 2.dp), if (isCurrentEvent) colorHeaderContentDefault else colorSubtitleDefault,
                maxLines = 1,
                fontSize = if (isTablet()) 14.sp else 12.sp
            )
        }
        DescriptionsText(
            text = item.eventDescription,
            Modifier
                .constrainAs(description) {
                    top.linkTo(bottomBarrier)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                }
                .padding(start = 8.dp, end = 8.dp, top = 2.dp), if (isCurrentEvent) colorHeaderContentDefault else colorSubtitleDefault,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis,
            fontSize = if (isTablet()) 14.sp else 12.sp
        )
        // The title and countdown end at this column's start, so long titles wrap or ellipsize
        // before the price column instead of running under it.
        Column(
            modifier = Modifier
                .constrainAs(star) {
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                }
                .padding(end = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Every row shows this same fixed label, whatever the event.
            PriceIconAndTitle(icon = Icons.Filled.Label, title = "Treasure Hunt")
            // Premium events show their price as plain toString output, with no currency
            // formatting; all other events show the localized free text.
            PriceIconAndTitle(
                icon = Icons.Filled.Euro, title = if (item.isPremium()) {
                    item.price.toString()
                } else {
                    LocalizationManager.eventFree()
                }
            )
        }
        // The divider is linked only at the top, under the description, so it runs the full width
        // below the text.
        Divider(
            modifier = Modifier
                .constrainAs(divider) {
                    top.linkTo(description.bottom)
                }
                .fillMaxWidth()
                .padding(4.dp), color = colorHeaderDefault, thickness = 1.dp
        )
    }
}

/**
 * Shows a small icon with bold text of up to three lines in the footer icon colour. It is used for
 * the label and price entries in each row.
 */
@Composable
private fun PriceIconAndTitle(icon: ImageVector, title: String) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
    ) {
        Icon(
            icon, null, Modifier.padding(2.dp).size(18.dp),
            colorFooterIconDefault
        )
        Text(
            text = title,
            color = colorFooterIconDefault,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis, maxLines = 3,
        )
    }
}

/**
 * A dialog that lists the sort options. usePlatformDefaultWidth is false, so its width comes from
 * the setWidth modifier and not the platform default. A tap outside calls onClose, and choosing an
 * option goes to onSelectSorting, which in EventsView also closes it.
 */
@Composable
private fun SortingView(
    sortBy: SortByEventData,
    sortDecreasing: Boolean,
    sortList: List<SortByEventData>,
    onSelectSorting: (SortByEventData) -> Unit,
    onClose: () -> Unit,
) {
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {

        Column(
            modifier = Modifier
                .padding(20.dp)
                .setWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(colorBackgroundDefault),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            HeaderText(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                text = LocalizationManager.taskListSortBy(),
                color = colorTextDefault,
                textAlign = TextAlign.Center,
            )
            Divider(
                modifier = Modifier
                    .fillMaxWidth(0.8F)
                    .align(Alignment.CenterHorizontally),
                color = colorTextDefault,
            )
            // The builder receives the current sort and direction, along with the list, to build
            // the option rows.
            LazyColumn() {
                SortingListBuilder(
                    sortList = sortList,
                    sortBy = sortBy,
                    onSelectSorting = onSelectSorting,
                    sortDescending = sortDecreasing
                )(this)
            }
        }
    }
}
