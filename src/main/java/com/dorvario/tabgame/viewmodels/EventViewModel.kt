/*
 * A view model that drives the event screens: check-in, the event list, event selection, QR code
 * reading and billing transactions. Each action calls EventManager or a request controller with
 * success and error callbacks, and these callbacks write into one of six private
 * MutableStateFlows. Screens observe these flows through the read-only StateFlows. Check-in starts
 * as soon as the view model is built. Screens must call the matching reset or clear method after
 * handling a result, because the flags stay set until then. Sorting helpers build the sort menu
 * and order an event list locally, without a request.
 */
package com.dorvario.tabgame.viewmodels

import android.util.Log
import com.dorvario.Logger
import com.dorvario.client.download.Unzip
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.UserManager
import com.dorvario.qr.DorvarioQR
import com.dorvario.qr.DorvarioQRType
import com.dorvario.requestcontroller.eventcontroller.EventListController
import com.dorvario.requestcontroller.eventcontroller.TransactionController
import com.dorvario.responses.EventListResponseItem
import com.dorvario.responses.TransactionResponse
import com.dorvario.tabgame.R
import com.dorvario.tabgame.utils.billing.PurchaseData
import com.dorvario.tabgame.utils.errorHandler
import com.dorvario.tabgame.viewmodels.core.ExitAppState
import com.dorvario.tabgame.viewmodels.core.OldSharedViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val LOG_TAG = "EventViewModel"

/**
 * Each screen-facing state is kept as a private mutable flow paired with a public read-only view,
 * so only this class writes state.
 */
class EventViewModel : OldSharedViewModel(), EventListEvent {

    private val _eventListState = MutableStateFlow(EventListState())
    val eventListState: StateFlow<EventListState> = _eventListState.asStateFlow()

    private val _selectEventState = MutableStateFlow(SelectEventState())
    val selectEventState: StateFlow<SelectEventState> = _selectEventState.asStateFlow()

    private val _purchaseState = MutableStateFlow(PurchaseState())
    val purchaseState: StateFlow<PurchaseState> = _purchaseState.asStateFlow()

    private val _eventCheckingState = MutableStateFlow(EventCheckingState())
    val eventCheckingState: StateFlow<EventCheckingState> = _eventCheckingState.asStateFlow()

    private val _qrCodeState = MutableStateFlow(QRCodeState())
    val qrCodeState: StateFlow<QRCodeState> = _qrCodeState.asStateFlow()

    private val _exitAppState = MutableStateFlow(ExitAppState())
    val exitAppState: StateFlow<ExitAppState> = _exitAppState.asStateFlow()

    /**
     * Uses the kotlinx update with a lambda, because ExitAppState is used without a companion
     * update helper here.
     */
    fun onApplicationExit(isAppExit: Boolean) {
        _exitAppState.update {
            it.copy(
                exitApp = isAppExit
            )
        }
    }

    /**
     * Starting the check-in here means eventCheckingState begins reporting a result without the
     * screen having to ask.
     */
    init {
        doEventCheckIn()
    }

    override fun onCleared() {
        Logger.d("EventViewModel", "onCleared")
        super.onCleared()
    }

    fun resetEventCheckingState() {
        // The with block brings the companion's update extension into scope. Without it the call
        // would resolve to the imported kotlinx update, which takes a lambda and not these named
        // arguments.
        with(EventCheckingState) {
            // Only the two flags are cleared; msg keeps the last error text.
            _eventCheckingState.update(
                isSuccess = false,
                isFailed = false,
            )
        }
    }

    fun resetEventListStateState() {
        with(EventListState) {
            // Events, isLoading and message are kept, so the list stays shown after the flags are
            // cleared.
            _eventListState.update(
                isError = false,
                isSuccessResponse = false,
            )
        }
    }

    fun clearQrCodeState() {
        with(QRCodeState) {
            // Every QR field this class writes is set back explicitly, including dropping the
            // stored anonymous-player callback, so a new scan starts from a blank state.
            _qrCodeState.update(
                eventResponse = null,
                isLoading = false,
                message = "",
                isSuccessResponse = false,
                isError = false,
                onShowAnonymousPlayerDialog = null,
                showGuestDialog = false,
                onEventIdHasChanged = false,
                dorvarioQRType = DorvarioQRType.Invalid,
            )
        }
    }

    /**
     * For a logged-in user, check-in runs through EventManager with four callbacks: the first does
     * nothing, the second unpacks downloaded files, the third reports success and the fourth
     * reports failure. Otherwise success is reported at once.
     */
    override fun doEventCheckIn() {
        Logger.d("EventViewModel", "--doEventCheckIn isLoggedIn=${UserManager.isLoggedIn()}, eventId=${EventManager.getCurrentEventId()}, hasEventData=${EventManager.hasEventData()}")

        if (UserManager.isLoggedIn()) {
            EventManager.doEventCheckin(
                EventManager.getCurrentEventId(), {
            }, {
                Log.d("EventViewModel", "onUnzipFiles: $it")
                // Unpack the downloaded event resources
                for (download in it ?: listOf()) {
                    val unzip = Unzip(download.dorvarioFile.absolutePath, download.dorvarioFile.filePath)
                    unzip.unpack()
                }

            }, {
                Log.d("EventViewModel", "EventManager.isLoadingEventData: ${EventManager.isLoadingEventData}")
                // Success is withheld while EventManager is still loading event data, so this
                // callback reports success only once that loading has ended.
                if (!EventManager.isLoadingEventData) {
                    with(EventCheckingState) {
                        _eventCheckingState.update(
                            isSuccess = true,
                        )
                    }
                }
            }, { errorResponse ->
                with(EventCheckingState) {
                    _eventCheckingState.update(
                        isFailed = true,
                        msg = errorHandler(errorResponse),
                    )
                }
            })
        }
        else {
            // Users who are not logged in skip the server check-in entirely and are treated as
            // checked in.
            with(EventCheckingState) {
                _eventCheckingState.update(
                    isSuccess = true,
                )
            }
        }
    }

    override fun getEventList(){
        val requestController = EventListController(
            { events ->
                clientScope.launch {
                    with(EventListState) {
                        _eventListState.update(
                            events = flow { emit(events) },
                            isLoading = false,
                            isSuccessResponse = true,
                        )
                    }
                }
            },
            { errorResponse ->
                with(EventListState) {
                    _eventListState.update(
                        isError = true,
                        isLoading = false,
                        message = errorHandler(errorResponse),
                        isSuccessResponse = false,
                    )
                }
            }
        )

        requestController.sendRequest()
    }

    /**
     * Sends the completed purchase to the server. On success the purchase is stored in
     * purchaseState; on error purchaseData is cleared and the error message is recorded.
     */
    override fun onBillingTransaction(purchaseData: PurchaseData){

        val requestController = TransactionController(
            { _: TransactionResponse ->
                with(PurchaseState) {
                    _purchaseState.update(
                        purchaseData = purchaseData,
                        isSuccessResponse = true,
                    )
                }
            },
            { errorResponse ->
                with(PurchaseState) {
                    _purchaseState.update(
                        purchaseData = null,
                        isError = true,
                        isSuccessResponse = false,
                        msg = errorHandler(errorResponse),
                    )
                }
            }
        )

        // All purchase fields must be copied onto the controller before sendRequest, which is the
        // step that sends them.
        requestController.eventId = purchaseData.eventId
        requestController.price = purchaseData.price
        requestController.currency = purchaseData.currency
        requestController.productId = purchaseData.productId
        requestController.productName = purchaseData.productName
        requestController.transactionId = purchaseData.transactionId
        requestController.transactionTimeStamp = purchaseData.transactionTimeStamp

        requestController.sendRequest()
    }

    override fun readNewQRCode(dorvarioQR: DorvarioQR){
        // EventManager is given four callbacks in this order: valid code, error, anonymous-player
        // dialog, and event ID changed. Each callback sets only its own fields in qrCodeState.
        EventManager.readNewQRCode(dorvarioQR, {
            with(QRCodeState) {
                // The QR type is recorded only for a valid code. The error path leaves
                // dorvarioQRType unchanged.
                _qrCodeState.update(
                    eventResponse = it,
                    isSuccessResponse = true,
                    dorvarioQRType = dorvarioQR.dorvarioQRType,
                )
            }
        }, {
            with(QRCodeState) {
                _qrCodeState.update(
                    message = errorHandler(it),
                    isSuccessResponse = false,
                    isError = true,
                )
            }
        }, {
            with(QRCodeState) {
                // The UI keeps this callback and later calls it with the player name the user enters.
                _qrCodeState.update(
                    onShowAnonymousPlayerDialog = it,
                    showGuestDialog = true,
                )
            }
        }, {
            // Only the flag is raised; the other QR fields keep their values until
            // clearQrCodeState runs.
            with(QRCodeState) {
                _qrCodeState.update(
                    onEventIdHasChanged = true,
                )
            }
        })
    }

    fun resetSelectedEventState(){
        with(SelectEventState) {
            // Msg is cleared together with the flags, unlike resetEventCheckingState.
            _selectEventState.update(
                isEventSelected = false,
                isError = false,
                msg = "",
            )
        }
    }

    fun resetPurchaseState(){
        with(PurchaseState) {
            _purchaseState.update(
                purchaseData = null,
                isError = false,
                isSuccessResponse = false,
                msg = "",
            )
        }
    }

    /**
     * The completion callback of chooseEvent is empty and the flag is set straight away, so
     * isEventSelected turns true without waiting for chooseEvent to finish.
     */
    override fun onEventSelected(eventId: Int) {
        EventManager.chooseEvent(eventId, {})
        with(SelectEventState) {
            _selectEventState.update(
                isEventSelected = true,
            )
        }
    }

    /**
     * Sorts a copy of the list by the chosen key; the input list is not changed. Some keys are
     * negated, so their default order is newest first. The sortDescending flag then reverses
     * whatever order the key produced.
     */
    fun sortBy(events: List<EventListResponseItem>, sortByTask: SortByEventData, sortDescending: Boolean): List<EventListResponseItem>{
        val result = when(sortByTask.id) {
            SortByEvent.TITLE -> {
                events.sortedBy { it.eventTitle }
            }
            SortByEvent.LAST_CHECKIN -> {
                // Negating puts larger timestamps first: check-ins at 100 and 200 get keys -100
                // and -200, so the event at 200 comes first.
                events.sortedBy { 0 - it.lastCheckinTimestamp }
            }
            SortByEvent.DISTANCE -> {
                events.sortedBy { it.getDistanceToEvent() }
            }
            SortByEvent.START_TIME -> {
                events.sortedBy { 0 - it.startTimestamp }
            }
            SortByEvent.PRICE -> {
                events.sortedBy { it.price }
            }
            SortByEvent.ID -> {
                events.sortedBy { it.eventId }
            }
        }

        // Reversal applies after the key, so for LAST_CHECKIN with sortDescending true, the event
        // at 100 comes before the event at 200.
        return if (sortDescending)  result.reversed() else result
    }

    /**
     * A getter, so every read builds a new list with freshly localized labels. The add order is
     * the order the sort options appear in, and every option uses the same ascending icon.
     */
    val eventSortingList: List<SortByEventData> get() {
        val sortByNameItem = SortByEventData(
            SortByEvent.TITLE,
            R.drawable.ic_ascending_sorting,
            LocalizationManager.sortByName()
        )

        val sortByLastCheckinItem = SortByEventData(
            SortByEvent.LAST_CHECKIN,
            R.drawable.ic_ascending_sorting,
            LocalizationManager.sortByCheckin()
        )

        val sortByDistanceItem = SortByEventData(
            SortByEvent.DISTANCE,
            R.drawable.ic_ascending_sorting,
            LocalizationManager.sortByDistance()
        )

        val sortByStartTimeItem = SortByEventData(
            SortByEvent.START_TIME,
            R.drawable.ic_ascending_sorting,
            LocalizationManager.sortByStartTime()
        )

        val sortByPriceItem = SortByEventData(
            SortByEvent.PRICE,
            R.drawable.ic_ascending_sorting,
            LocalizationManager.sortByPrice()
        )

        val sortByNumberItem = SortByEventData(
            SortByEvent.ID,
            R.drawable.ic_ascending_sorting,
            LocalizationManager.sortByNumber()
        )

        val sortByItems = mutableListOf<SortByEventData>().apply {
            add(sortByNameItem)
            add(sortByLastCheckinItem)
            add(sortByDistanceItem)
            add(sortByStartTimeItem)
            add(sortByPriceItem)
            add(sortByNumberItem)
        }

        return sortByItems
    }

    /**
     * Maps a sort option to the label shown for the active sort. For ID it returns the same text
     * as the menu entry, sortByNumber.
     */
    fun getSortByText(sortByTask: SortByEventData): String {
        return when(sortByTask.id) {
            SortByEvent.TITLE -> {
                LocalizationManager.eventName()
            }
            SortByEvent.LAST_CHECKIN -> {
                LocalizationManager.eventCheckin()
            }
            SortByEvent.DISTANCE -> {
                LocalizationManager.eventDistance()
            }
            SortByEvent.START_TIME -> {
                LocalizationManager.eventStartTime()
            }
            SortByEvent.PRICE -> {
                LocalizationManager.eventPrice()
            }
            SortByEvent.ID -> {
                LocalizationManager.sortByNumber()
            }
        }
    }
}
