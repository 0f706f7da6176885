/*
 * Shows a paged welcome dialog that gathers what the current event asks for and then ends in
 * onStart. The possible pages are an info page, a team name and photo page, a participants list
 * and an email list, each included only when its EventManager flag is on. WelcomeDialog builds the
 * page list in that fixed order and keeps every entered value in remembered state at its top
 * level. It draws one page at a time above a bottom bar holding a back arrow, position dots, and
 * either a next arrow or a start button. The next and start buttons hand raw touches and the
 * MutableState holders to WelcomeTouchListener and WelcomeSubmitListener, which reach them through
 * the small accessor functions at the end.
 */
package com.dorvario.tabgame.ui.welcome

import android.app.Activity
import android.util.Patterns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.dorvario.managers.EventManager.Companion.getEventDescriptionFormatted
import com.dorvario.managers.EventManager.Companion.eventTitle
import com.dorvario.managers.EventManager.Companion.mayAddParticipants
import com.dorvario.managers.EventManager.Companion.mayChangeName
import com.dorvario.managers.EventManager.Companion.shouldChangePhoto
import com.dorvario.managers.EventManager.Companion.shouldRequestEmail
import com.dorvario.managers.EventManager.Companion.shouldShowInfoWelcomeDialog
import com.dorvario.managers.LocalizationManager.errorGeneric
import com.dorvario.managers.LocalizationManager.start
import com.dorvario.managers.LocalizationManager.welcomeEmailMessage
import com.dorvario.managers.LocalizationManager.welcomeEmailPlaceholder
import com.dorvario.managers.LocalizationManager.welcomeEmailSelectOne
import com.dorvario.managers.LocalizationManager.welcomeEmailTitle
import com.dorvario.managers.LocalizationManager.welcomeListTotal
import com.dorvario.managers.LocalizationManager.welcomeParticipantSelectOne
import com.dorvario.managers.LocalizationManager.welcomeParticipantsMessage
import com.dorvario.managers.LocalizationManager.welcomeParticipantsPlaceholder
import com.dorvario.managers.LocalizationManager.welcomeParticipantsTitle
import com.dorvario.managers.LocalizationManager.welcomePhotoSelect
import com.dorvario.managers.LocalizationManager.welcomeTeamAndPhotoMessageEvaluated
import com.dorvario.managers.LocalizationManager.welcomeTeamAndPhotoTitleEvaluated
import com.dorvario.managers.LocalizationManager.welcomeTeamNameRequired
import com.dorvario.managers.LocalizationManager.welcomeTeamPhotoRequired
import com.dorvario.managers.LocalizationManager.welcomeTeamPlaceholder
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.dialogs.ShowMsg
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorBtnPrimary
import com.dorvario.tabgame.ui.theme.colorBtnText
import com.dorvario.tabgame.ui.theme.colorFooterIcon
import com.dorvario.tabgame.ui.theme.colorFooterIconSelected
import com.dorvario.tabgame.ui.theme.colorHeaderFooter
import com.dorvario.tabgame.ui.theme.colorLinkText
import com.dorvario.tabgame.ui.theme.colorText
import com.dorvario.tabgame.ui.theme.setHeight
import com.dorvario.tabgame.ui.theme.setSubMenuPadding
import com.dorvario.tabgame.ui.theme.setWidth
import com.dorvario.tabgame.ui.widgets.WebPageScreen
import com.dorvario.tabgame.ui.widgets.DorvarioEditText

private const val LOG_TAG = "WelcomeDialog"

/**
 * pointerInteropFilter, used for the next and start buttons, is an experimental Compose UI API and
 * needs this opt-in. onTeamPhotoChanged receives each newly picked photo path. onStart is either
 * called at once when no page applies, or wrapped in the remembered lambda given to the countdown
 * timer and the submit listener.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun WelcomeDialog(onTeamPhotoChanged: (String) -> Unit, onStart: () -> Unit ) {

    // Rebuilt from the event flags on every recomposition rather than remembered. The order of the
    // four checks is the page order, and hasNextPage, hasPreviousPage and the indicator dots
    // hard-code the same order, so a new page type must be placed consistently in all of them.
    var pages = arrayListOf<WelcomeViewType>()
    if(shouldShowInfoWelcomeDialog())
        pages.add(WelcomeViewType.INFO_VIEW)
    // One page serves both settings, and its body below shows only the parts whose flag is on.
    if(mayChangeName() || shouldChangePhoto())
        pages.add(WelcomeViewType.TEAM_NAME_PHOTO_VIEW)
    if(mayAddParticipants())
        pages.add(WelcomeViewType.PARTICIPATE_VIEW)
    if(shouldRequestEmail())
        pages.add(WelcomeViewType.EMAIL_VIEW)

    // With no page to show, onStart runs straight from composition and nothing is drawn.
    if(pages.isEmpty()){
        onStart()
    }else {
        // Captured here for the camera openers, which run inside click handlers where LocalContext
        // cannot be read.
        val context = LocalContext.current

        // All form state is remembered here, above the page switch, so a value entered on one page
        // is still there after going to another page and back. The holders themselves, not only
        // their values, are handed to the touch listeners.
        val teamPhotoPathState = remember { mutableStateOf<String?>(null) }
        var teamPhotoPath by teamPhotoPathState
        val teamNameState = remember { mutableStateOf("") }
        var teamName by teamNameState
        // toastMsg and isShowToast below are written through setToastMessage and setShowToast and
        // read by the ShowMsg call.
        val toastMsgState = remember { mutableStateOf("") }
        var toastMsg by toastMsgState
        // Starts with one empty entry so each list page opens with one field. That blank entry
        // alone satisfies neither isAllowParticipantsAndValid nor isAllowEmailsAndValid.
        val participants = remember { mutableStateListOf<String>("") }
        val emails = remember { mutableStateListOf<String>("") }

        val isShowToastState = remember { mutableStateOf(false) }
        var isShowToast by isShowToastState

        // Shared by both camera entry points. Only RESULT_OK with a non-empty string list under
        // KEY_RESULT_MEDIA changes the photo, and only its first item is used; a cancel, a missing
        // extra or an empty list leaves the current path unchanged.
        val cameraResult = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
            onResult = { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val media = result.data
                        ?.getStringArrayListExtra("KEY_RESULT_MEDIA")
                        ?: arrayListOf()
                    if (media.isNotEmpty()) {
                        teamPhotoPath = media.firstOrNull()
                        // The parent is told of every new path; a null first item would be passed
                        // on as an empty string.
                        onTeamPhotoChanged(teamPhotoPath ?: "")
                    }
                }
            }
        )

        // The dismiss callback clears the flag, so the message stays hidden until something sets
        // the flag again.
        if (isShowToast) {
            ShowMsg(toastMsg, R.drawable.error, { isShowToast = false })
        }

        Card(
            modifier = Modifier
                .setSubMenuPadding()
                .setWidth()
                .setHeight(),
            shape = RoundedCornerShape(10.dp),
            backgroundColor = colorBackground,
            elevation = 4.dp,
        ) {

            // The INFO_VIEW fallback is not reached here, because pages is non-empty in this
            // branch. Being remembered, the current page survives recompositions even though pages
            // itself is rebuilt each time.
            val pageState = remember { mutableStateOf(pages.firstOrNull() ?: WelcomeViewType.INFO_VIEW) }
            var page by pageState
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                // Each branch gives its content a weight, so the 60dp navigation bar below stays
                // at the bottom of the card.
                when (page) {
                    WelcomeViewType.INFO_VIEW -> {
                        // Only the event title is shown; the empty message makes TitleAndMsg skip
                        // its second text.
                        TitleAndMsg(eventTitle, "")
                        // fill = false lets a short description end early, while a long one is
                        // capped at the height left above the buttons.
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .weight(1f, fill = false),
                            contentAlignment = Alignment.TopStart
                        ) {
                            WebPageScreen(getEventDescriptionFormatted(), true)
                        }
                    }

                    WelcomeViewType.TEAM_NAME_PHOTO_VIEW -> {
                        TitleAndMsg(welcomeTeamAndPhotoTitleEvaluated(), welcomeTeamAndPhotoMessageEvaluated())
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // The circle is half the card width, kept square by aspectRatio and
                            // clipped before its background, so both the tinted fill and the
                            // picked image appear round.
                            if (shouldChangePhoto()) {
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.CenterHorizontally)
                                        .padding(20.dp)
                                        .fillMaxWidth(0.5f)
                                        .aspectRatio(1f)
                                        .clip(CircleShape)
                                        .background(colorText.copy(alpha = .5f))
                                        .clickable {
                                            // The opener is built from the captured context and
                                            // launcher and invoked at once; its result comes back
                                            // through cameraResult's onResult.
                                            CameraOpener(context, cameraResult)()
                                        }

                                ) {
                                    // Null and empty both count as no photo, matching
                                    // isAllowPhotoAndValid.
                                    if (teamPhotoPath.isNullOrEmpty()) {
                                        Image(
                                            imageVector = ImageVector.vectorResource(R.drawable.menu_camera),
                                            modifier = Modifier
                                                .size(60.dp)
                                                .align(Alignment.Center),
                                            colorFilter = ColorFilter.tint(colorBackground),
                                            contentDescription = null
                                        )
                                    } else {
                                        // Coil loads the path asynchronously, and Crop fills the
                                        // circle without stretching the image.
                                        AsyncImage(
                                            modifier = Modifier.align(Alignment.Center),
                                            model = ImageRequest.Builder(LocalContext.current)
                                                .data(teamPhotoPath)
                                                .build(),
                                            contentScale = ContentScale.Crop,
                                            contentDescription = null
                                        )
                                    }
                                }

                                Text(
                                    modifier = Modifier
                                        .padding(10.dp)
                                        .clickable {
                                            // Uses the same launcher as the circle, so either
                                            // entry point updates teamPhotoPath in the same way.
                                            CameraOpenerAlt(
                                                context,
                                                cameraResult
                                            )()
                                        }
                                        .align(Alignment.CenterHorizontally),
                                    text = welcomePhotoSelect(),
                                    color = colorLinkText,
                                    fontSize = 14.sp,
                                    textAlign = TextAlign.Center,
                                )
                            }


                            if (mayChangeName()) {
                                // Without the photo block above it, this spacer keeps the field
                                // away from the message text.
                                if (!shouldChangePhoto())
                                    Spacer(modifier = Modifier.height(24.dp))

                                // Remembered inside this branch, so a new requester is made each
                                // time the page enters composition.
                                val focusRequester = remember { FocusRequester() }

                                DorvarioEditText(
                                    modifier = Modifier
                                        .focusRequester(focusRequester)
                                        .fillMaxWidth()
                                        .padding(horizontal = 40.dp, vertical = 10.dp),
                                    hint = welcomeTeamPlaceholder(),
                                    value = teamName,
                                    keyboardOptions = KeyboardOptions(
                                        capitalization = KeyboardCapitalization.Words,
                                        keyboardType = KeyboardType.Text,
                                        imeAction = ImeAction.Done
                                    ),
                                    onValueChange = {
                                        teamName = it
                                    },
                                )

                                // The name field takes focus only when no photo block is shown.
                                // LaunchedEffect(Unit) runs once each time this page enters
                                // composition, not on every keystroke.
                                if (!shouldChangePhoto()) {
                                    LaunchedEffect(Unit) {
                                        focusRequester.requestFocus()
                                    }
                                }
                            }
                            Spacer(modifier = Modifier.fillMaxHeight())
                        }
                    }

                    WelcomeViewType.PARTICIPATE_VIEW -> {
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // The title is used twice: as the page heading and as the small label
                            // above the list fields.
                            val title = welcomeParticipantsTitle()
                            val placeHolder = welcomeParticipantsPlaceholder()
                            TitleAndMsg(
                                title,
                                welcomeParticipantsMessage()
                            )
                            EmailAndParticipateView(
                                title,
                                placeHolder,
                                participants,
                                validator = { true },
                            )
                        }
                    }

                    WelcomeViewType.EMAIL_VIEW -> {
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            val title = welcomeEmailTitle()
                            val placeHolder = welcomeEmailPlaceholder()
                            TitleAndMsg(
                                title,
                                welcomeEmailMessage()
                            )
                            EmailAndParticipateView(
                                title,
                                placeHolder,
                                emails,
                                validator = { emailValidation(it) },
                                keyboardType = KeyboardType.Email,
                                capitalization = KeyboardCapitalization.None
                            )
                        }
                    }
                }

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp)
                        .padding(horizontal = 20.dp, vertical = 10.dp),
                    contentAlignment = Alignment.Center,
                ) {

                    // On a page with no earlier page, a spacer stands in for the back arrow.
                    if (hasPreviousPage(pages, page)) {
                        Box(

                            modifier = Modifier
                                .align(Alignment.CenterStart)
                                .clickable { page = getPreviousPage(pages, page) }
                                .clip(CircleShape)
                                .background(colorText)
                        ) {
                            Icon(
                                imageVector = Icons.Filled.ChevronLeft,
                                contentDescription = null,
                                tint = colorBackground,
                            )
                        }
                    } else {
                        Spacer(modifier = Modifier.width(24.dp))
                    }

                    // A single page needs no dots. The dots are emitted in the same fixed order in
                    // which pages was built, so their positions match the page order.
                    if (pages.size > 1) {
                        Row(
                            modifier = Modifier
                                .clip(CircleShape)
                                .background(colorHeaderFooter)
                                .align(Alignment.Center),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            if (pages.contains(WelcomeViewType.INFO_VIEW))
                                PagerIndicator(isSelected = page == WelcomeViewType.INFO_VIEW)
                            if (pages.contains(WelcomeViewType.TEAM_NAME_PHOTO_VIEW)) {
                                PagerIndicator(isSelected = page == WelcomeViewType.TEAM_NAME_PHOTO_VIEW)
                            }
                            if (pages.contains(WelcomeViewType.PARTICIPATE_VIEW))
                                PagerIndicator(isSelected = page == WelcomeViewType.PARTICIPATE_VIEW)
                            if (pages.contains(WelcomeViewType.EMAIL_VIEW))
                                PagerIndicator(isSelected = page == WelcomeViewType.EMAIL_VIEW)
                        }
                    }

                    // Remembered once, so this lambda and the timer built from it survive
                    // recompositions; it keeps the onStart given on the first composition.
                    val onClickTimer by remember {
                        mutableStateOf<() -> Unit>(
                            {
                                onStart()
                            }
                        )
                    }
                    // Shared by both buttons: a press held for its whole countdown starts at once.
                    val timer = remember { mutableStateOf(WelcomeCountDownTimer(onClickTimer)) }


                    // Alpha only dims the button and does not stop it from receiving touches.
                    // Example: on the team page with a photo required and teamPhotoPath null,
                    // isAllowPhotoAndValid is false, so alpha is .5 whatever the name holds.
                    val alpha = when (page) {
                        WelcomeViewType.TEAM_NAME_PHOTO_VIEW -> {
                            if (isAllowPhotoAndValid(teamPhotoPath) &&
                                isAllowNameAndValid(teamName)
                            )
                                1f
                            else
                                .5f
                        }

                        // Stays at half alpha until at least one participant row is non-blank;
                        // other blank rows do not matter.
                        WelcomeViewType.PARTICIPATE_VIEW -> {
                            if (!isAllowParticipantsAndValid(participants)) .5f else 1f
                        }

                        // One valid address is enough for full alpha, even when other rows hold
                        // invalid text.
                        WelcomeViewType.EMAIL_VIEW -> {
                            if (!isAllowEmailsAndValid(emails)) 0.5f else 1f
                        }

                        else -> 1f
                    }


                    // The next arrow shows on every page except the last, where the start button
                    // takes its place.
                    if (hasNextPage(pages, page)) {

                        Box(
                            modifier = Modifier
                                .pointerInteropFilter(onTouchEvent = WelcomeTouchListener(pages, participants, timer, pageState, teamPhotoPathState, isShowToastState, toastMsgState, teamNameState))
                                .clip(CircleShape)
                                .background(colorText.copy(alpha = alpha))
                                .align(Alignment.CenterEnd),
                        ) {
                            Icon(
                                imageVector = Icons.Filled.ChevronRight,
                                contentDescription = null,
                                tint = colorBackground,
                            )
                        }
                    } else {
                        // The last page re-checks every rule, not only its own, because each
                        // helper returns true for a feature that is off; the photo is checked
                        // before the name.
                        Box(
                            modifier = Modifier
                                .clip(CircleShape)
                                .background(colorBtnPrimary.copy(alpha = alpha))
                                .pointerInteropFilter(onTouchEvent = WelcomeSubmitListener(emails, participants, onClickTimer, timer, teamPhotoPathState, isShowToastState, toastMsgState, teamNameState))
                                .align(Alignment.CenterEnd)
                        ) {
                            // start() supplies the label, and the button background uses the same
                            // alpha as the next arrow, so it stays dimmed while the current page's
                            // check fails.
                            Text(
                                text = start(),
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .padding(20.dp, 6.dp),
                                color = colorBtnText,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws a heading and an explanatory text, each skipped when empty, so callers pass "" to leave a
 * part out.
 */
@Composable
private fun TitleAndMsg(title: String, msg: String) {
    if (title.length > 0) {
        Text(
            modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth(),
            text = title,
            color = colorText,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
    }

    if (msg.length > 0) {
        Text(
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 10.dp)
                .fillMaxWidth(),
            text = msg,
            color = colorText,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
        )
    }
}


/**
 * Edits the caller's SnapshotStateList in place, so entries survive leaving the page. The header
 * total comes from list.size, which counts blank rows too. validator only decides when the add
 * icon appears; it neither marks rows nor removes them.
 */
@Composable
private fun EmailAndParticipateView(
    title: String,
    placeHolder: String,
    list: SnapshotStateList<String>,
    validator: (String) -> Boolean,
    keyboardType: KeyboardType = KeyboardType.Text,
    capitalization: KeyboardCapitalization = KeyboardCapitalization.Words,
) {

    // Starts true, so the last field gets focus when the page opens. It is reset to false after
    // that focus and set to true again by the add icon, so the new row gets focus.
    var focusOnLastElement by remember { mutableStateOf(true) }
    // A single requester, attached only to the current last row, so requestFocus always targets
    // the newest field.
    val focusRequester = remember { FocusRequester() }

    Column(
        modifier = Modifier
            .padding(start = 40.dp, end = 40.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                modifier = Modifier
                    .padding(2.dp)
                    .weight(1f),
                text = title,
                color = colorText,
                fontSize = 12.sp,
                textAlign = TextAlign.Start
            )

            Text(
                modifier = Modifier
                    .padding(2.dp)
                    .weight(1f),
                text = welcomeListTotal(list.size),
                color = colorText,
                fontSize = 12.sp,
                textAlign = TextAlign.End
            )
        }

        LazyColumn(
            modifier = Modifier
                .clipToBounds()
                .fillMaxWidth()
                .align(alignment = Alignment.CenterHorizontally),
        ) {
            // Rows are addressed by index, so onValueChange overwrites list[index] in place. Rows
            // are never removed here.
            itemsIndexed(list) { index, item ->
                DorvarioEditText(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .fillMaxWidth()
                        .padding(2.dp)
                        .then(if (index == list.lastIndex) Modifier.focusRequester(focusRequester) else Modifier),
                    value = item,
                    hint = placeHolder,
                    onValueChange = { newValue ->
                        list[index] = newValue
                    },
                    keyboardOptions = KeyboardOptions(
                        capitalization = capitalization,
                        keyboardType = keyboardType,
                        imeAction = ImeAction.Done
                    ),
                )

                // Moves the focus to a newly added entry
                if (focusOnLastElement && index == list.lastIndex) {
                    // Keyed on list.size, so when an add makes the list one longer, the new last
                    // row's effect runs and focuses it. Example: ["a"] becomes ["a", ""] after a
                    // tap, and index 1 is now lastIndex and holds the requester.
                    LaunchedEffect(list.size) {
                        focusRequester.requestFocus()
                        focusOnLastElement = false
                    }
                }
            }

            // A new entry can only be added once all entries are filled in and valid
            if (list.any { it.isBlank() })
                // return@LazyColumn ends the list content early, leaving out the add icon while
                // any row is blank.
                return@LazyColumn
            else if (list.all { validator(it) })
                item {
                    Icon(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .clickable {
                                // Set before the add so the recomposition the add triggers already
                                // sees it and focuses the new row.
                                focusOnLastElement = true
                                list.add("")
                            },
                        imageVector = Icons.Filled.Add,
                        contentDescription = null,
                        tint = colorText,
                    )
                }
        }
    }
}

/**
 * With photo changes off this always passes; otherwise a null or empty path fails.
 */
internal fun isAllowPhotoAndValid(teamPhotoPath: String?): Boolean {
    return if(shouldChangePhoto()) teamPhotoPath?.isNotEmpty() ?: false else true
}

/**
 * Passes when any row has non-whitespace text: ["", "Ann"] passes, while ["", " "] does not.
 */
internal fun isAllowParticipantsAndValid(participants: List<String>): Boolean {
    return if(mayAddParticipants()) participants.any { it.isNotBlank() } else true
}

/**
 * matches() requires the whole string to fit the pattern, so leading or trailing spaces make an
 * address fail.
 */
internal fun emailValidation(email: String): Boolean {
    return email.isNotBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
}

internal fun isAllowEmailsAndValid(emails: List<String>): Boolean {
    return if(shouldRequestEmail()) emails.any { emailValidation(it) } else true
}

/**
 * Uses isNotEmpty, not isNotBlank, so a name made only of spaces passes, unlike the list checks.
 */
internal fun isAllowNameAndValid(teamName: String): Boolean {
    return if(mayChangeName()) teamName.isNotEmpty() else true
}

/**
 * Padding comes before the clip, so the 8dp gap around each dot stays uncoloured and only the dot
 * itself is drawn as an 8dp circle.
 */
@Composable
private fun PagerIndicator(isSelected: Boolean) {
    val color = if (isSelected) colorFooterIconSelected else colorFooterIcon

    Box(
        modifier = Modifier
            .padding(8.dp)
            .clip(CircleShape)
            .background(color)
            .size(8.dp)
    )
}

/**
 * Tied to the build order of pages: returns true when any later page type is present. EMAIL_VIEW,
 * the last type, falls to else and is never followed. Example: [INFO_VIEW, EMAIL_VIEW] with
 * INFO_VIEW gives true, while [INFO_VIEW] alone gives false, so that page shows the start button.
 */
private fun hasNextPage(pages: ArrayList<WelcomeViewType>, type: WelcomeViewType): Boolean {
    return when (type) {
        WelcomeViewType.INFO_VIEW -> return pages.contains(WelcomeViewType.TEAM_NAME_PHOTO_VIEW) ||
                pages.contains(WelcomeViewType.PARTICIPATE_VIEW) ||
                pages.contains(WelcomeViewType.EMAIL_VIEW)

        WelcomeViewType.TEAM_NAME_PHOTO_VIEW -> return pages.contains(WelcomeViewType.PARTICIPATE_VIEW) ||
                pages.contains(WelcomeViewType.EMAIL_VIEW)

        WelcomeViewType.PARTICIPATE_VIEW -> return pages.contains(WelcomeViewType.EMAIL_VIEW)

        else -> false
    }
}

/**
 * Returns the page after type, or type itself when it is last; a type not in pages falls back to
 * the first page, and an empty list returns type. Example: [INFO_VIEW, EMAIL_VIEW] with INFO_VIEW
 * gives EMAIL_VIEW, and with EMAIL_VIEW gives EMAIL_VIEW again.
 */
internal fun getNextPage(pages: ArrayList<WelcomeViewType>, type: WelcomeViewType): WelcomeViewType {
    return (if (pages.isEmpty()) type else {
        val index = pages.indexOf(type)
        if (index >= 0) {
            // subList is a view starting at index + 1. It is empty for the last page, which makes
            // firstOrNull null.
            val nextPages = pages.subList(index + 1, pages.size)
            nextPages.firstOrNull() ?: type
        } else {
            pages.firstOrNull() ?: type
        }
    }) ?: type
}

/**
 * Mirrors hasNextPage: returns true when any earlier page type is present, so INFO_VIEW, the first
 * type, never has a previous page.
 */
private fun hasPreviousPage(pages: ArrayList<WelcomeViewType>, type: WelcomeViewType): Boolean {
    return when (type) {
        WelcomeViewType.TEAM_NAME_PHOTO_VIEW -> return pages.contains(WelcomeViewType.INFO_VIEW)
        WelcomeViewType.PARTICIPATE_VIEW -> return pages.contains(WelcomeViewType.INFO_VIEW) ||
                pages.contains(WelcomeViewType.TEAM_NAME_PHOTO_VIEW)

        WelcomeViewType.EMAIL_VIEW -> return pages.contains(WelcomeViewType.INFO_VIEW) ||
                pages.contains(WelcomeViewType.TEAM_NAME_PHOTO_VIEW) ||
                pages.contains(WelcomeViewType.PARTICIPATE_VIEW)

        else -> false
    }
}

/**
 * Copies pages up to, but not including, type and returns the last copied page. Example:
 * [INFO_VIEW, TEAM_NAME_PHOTO_VIEW, EMAIL_VIEW] with EMAIL_VIEW returns TEAM_NAME_PHOTO_VIEW, and
 * with INFO_VIEW nothing is copied, so INFO_VIEW comes back. A type not in pages copies the whole
 * list and yields its last page.
 */
internal fun getPreviousPage(pages: ArrayList<WelcomeViewType>, type: WelcomeViewType): WelcomeViewType {
    val filteredPages = arrayListOf<WelcomeViewType>()
    for (page in pages) {
        if (page == type)
            break
        filteredPages.add(page)
    }
    return filteredPages.lastOrNull() ?: type
}

/**
 * The dialog's state holders as the button listeners read and write them.
 */
internal fun timerValue(timer: MutableState<WelcomeCountDownTimer>): WelcomeCountDownTimer = timer.value

/**
 * Reading through the holder gives the page shown now, not a value captured when the listener was
 * built.
 */
internal fun pageTypeValue(pageType: MutableState<WelcomeViewType>): WelcomeViewType = pageType.value

/**
 * Writing the holder recomposes WelcomeDialog onto that page and moves the selected dot.
 */
internal fun setPageType(pageType: MutableState<WelcomeViewType>, type: WelcomeViewType) {
    pageType.value = type
}

/**
 * Null until a camera result delivers a path.
 */
internal fun photoPathValue(teamPhotoPath: MutableState<String?>): String? = teamPhotoPath.value

/**
 * Empty until the user types, and stays empty when name changes are off.
 */
internal fun teamNameValue(teamName: MutableState<String>): String = teamName.value

/**
 * true makes WelcomeDialog draw ShowMsg, whose dismiss callback sets the flag back to false.
 */
internal fun setShowToast(isShowToast: MutableState<Boolean>, show: Boolean) {
    isShowToast.value = show
}

/**
 * The text ShowMsg displays next to the error icon that WelcomeDialog pairs with it.
 */
internal fun setToastMessage(toastMsg: MutableState<String>, msg: String) {
    toastMsg.value = msg
}
