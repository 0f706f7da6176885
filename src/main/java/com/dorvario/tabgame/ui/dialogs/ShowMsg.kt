/*
 * Builds modal message and confirmation dialogs in Compose, each drawn as a rounded card inside a
 * platform Dialog. Every Dialog here turns usePlatformDefaultWidth off, so the card's own width
 * modifier sets its size. The MsgContent extension reads everything from its receiver, shows only
 * the icon, title and message that are present, and hands the buttons to ShowMsgConstraintContent.
 * The plain functions take their text, drawable id and callbacks as arguments, and dismissing one
 * by back press or an outside tap runs the same callback as its cancel or close button. The
 * "Default" variants pass explicit default-palette colours, and the only state held here is the
 * typed text of the input pop-up.
 */
package com.dorvario.tabgame.ui.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.constraintlayout.compose.ConstraintLayout
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorBackgroundDefault
import com.dorvario.tabgame.ui.theme.colorBtnPrimary
import com.dorvario.tabgame.ui.theme.colorBtnPrimaryDefault
import com.dorvario.tabgame.ui.theme.colorBtnSecondary
import com.dorvario.tabgame.ui.theme.colorBtnSecondaryDefault
import com.dorvario.tabgame.ui.theme.colorBtnTextDefault
import com.dorvario.tabgame.ui.theme.colorFooterIconDefault
import com.dorvario.tabgame.ui.theme.colorText
import com.dorvario.tabgame.ui.theme.colorTextDefault
import com.dorvario.tabgame.ui.theme.setSlimWidth
import com.dorvario.tabgame.ui.theme.setWidth
import com.dorvario.tabgame.ui.widgets.DefaultEditText
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.DorvarioButton
import com.dorvario.tabgame.ui.widgets.HeaderText

/**
 * Renders the dialog described by the receiver. Dismissal runs onCancel when it is set and
 * otherwise onOk, then onDone in either case. For example, a receiver with only onOk and onDone
 * set, closed by back press, calls onOk and then onDone. When cancelable is false, back press and
 * outside taps are turned off, so the dialog closes only through its buttons.
 */
@Suppress("unused")
@Composable
fun MsgContent.showMsg() {
	Dialog(
		onDismissRequest = {
			if (onCancel != null) {
				onCancel.invoke()
			} else {
				onOk?.invoke()
			}
			onDone?.invoke()
		},
		properties = DialogProperties(
			dismissOnBackPress = cancelable,
			dismissOnClickOutside = cancelable,
			usePlatformDefaultWidth = false
		)
	) {
		// In every card here padding comes before clip and background, so the 20dp acts as a
		// transparent margin and the rounded corners and colour are drawn only inside it.
		Column(modifier = Modifier
			.setWidth()
			.padding(20.dp)
			.clip(RoundedCornerShape(10.dp))
			.background(colorBackground),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
            // The icon is built with ImageVector.vectorResource, so iconRes must name a vector
            // drawable; a null iconRes leaves the icon out entirely.
            iconRes?.let{
                Icon(
                    imageVector = ImageVector.vectorResource(id = it),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(10.dp)
                        .size(50.dp)
                        .align(Alignment.CenterHorizontally),
                    tint = colorText
                )
            }
			// isNotBlank also drops whitespace-only text, so a title of "   " shows no header and
			// takes no space; the message below follows the same rule.
			if (title.isNotBlank()) {
				HeaderText(
					modifier = Modifier
						.padding(10.dp)
						.align(Alignment.CenterHorizontally),
					text = title,
				)
			}
			if(msg.isNotBlank()) {
				DescriptionsText(
					modifier = Modifier
						.padding(10.dp)
                        .align(Alignment.CenterHorizontally),
					text = msg,
				)
			}
			// The layout takes 90% of the card's width. Cancel fills the start and OK the end,
			// with the labels okText and cancelText; with no onCancel only OK shows, centred.
			ConstraintLayout(
				modifier = Modifier
					.fillMaxWidth(0.9f)
					.align(Alignment.CenterHorizontally)
					.padding(bottom = 12.dp)
			) {
				// Inside this lambda a plain this is the ConstraintLayoutScope, so the labelled
				// this@showMsg is needed to pass the MsgContent receiver whose labels and
				// callbacks the buttons use.
				ShowMsgConstraintContent(this, this@showMsg)
			}
		}
	}
}

/**
 * Single-button notice showing an icon, the message and an OK button. The button, back press and
 * outside taps all call onClose.
 */
@Composable
fun ShowMsg(
	msg: String,
	res: Int,
	onClose: () -> Unit
) {
	// No dismiss flags are set, so DialogProperties keeps its defaults and back press and outside
	// taps stay enabled, unlike showMsg with cancelable false.
	Dialog(
		onDismissRequest = onClose,
		properties = DialogProperties(
			usePlatformDefaultWidth = false
		)
	) {
		Column(modifier = Modifier
			.setWidth()
			.padding(20.dp)
			.clip(RoundedCornerShape(10.dp))
			.background(colorBackground),
			verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
		) {
			// painterResource accepts both vector and bitmap drawables, so res is less restricted
			// here than iconRes in showMsg.
			Icon(
				painter = painterResource(id = res),
				contentDescription = "",
				modifier = Modifier
					.padding(10.dp)
					.size(50.dp)
					.align(Alignment.CenterHorizontally),
				tint = colorText
			)
			DescriptionsText(
				modifier = Modifier
					.padding(10.dp)
					.align(Alignment.CenterHorizontally),
				text = msg,
			)
			// width comes before padding, so the 10dp sits inside the 120dp slot and the visible
			// button is 100dp wide, aligned to the card's end. No colours are passed, which leaves
			// DorvarioButton's own defaults.
			DorvarioButton(
				modifier = Modifier
					.width(120.dp)
					.align(Alignment.End)
					.padding(10.dp),
				text = LocalizationManager.ok(),
				fontSize = 14.sp,
				onClick = onClose
			)
		}
	}
}

/**
 * Same layout as the single-button ShowMsg, but the card, icon tint, text and button use
 * default-palette colours passed explicitly rather than the themed ones.
 */
@Composable
fun ShowMsgWithoutBranding(
    msg: String,
    res: Int,
    onClose: () -> Unit
) {
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Column(modifier = Modifier
            .setWidth()
            .padding(20.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(colorBackgroundDefault),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Icon(
                painter = painterResource(id = res),
                contentDescription = "",
                modifier = Modifier
                    .padding(10.dp)
                    .size(50.dp)
                    .align(Alignment.CenterHorizontally),
                tint = colorTextDefault
            )
            DescriptionsText(
                modifier = Modifier
                    .padding(10.dp)
                    .align(Alignment.CenterHorizontally),
                color = colorTextDefault,
                text = msg,
            )
            DorvarioButton(
                modifier = Modifier
                    .width(120.dp)
                    .align(Alignment.End)
                    .padding(10.dp),
                text = LocalizationManager.ok(),
                containerColor = colorBtnPrimaryDefault,
                contentColor = colorBtnTextDefault,
                fontSize = 14.sp,
                onClick = onClose
            )
        }
    }
}

/**
 * Confirm dialog whose onDismissRequest is onCancel, so back press and outside taps count as
 * cancelling. Only the OK button calls onOk.
 */
@Composable
fun ShowMsg(
	msg: String,
	res: Int,
	onOk: () -> Unit,
	onCancel: () -> Unit
) {
	Dialog(
		onDismissRequest = onCancel,
		properties = DialogProperties(
			usePlatformDefaultWidth = false
		)
	) {
		Column(modifier = Modifier
			.setWidth()
			.padding(20.dp)
			.clip(RoundedCornerShape(10.dp))
			.background(colorBackground),
			verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
		) {
			Icon(
				painter = painterResource(id = res),
				contentDescription = "",
				modifier = Modifier
					.padding(10.dp)
					.size(50.dp)
					.align(Alignment.CenterHorizontally),
				tint = colorText
			)
			DescriptionsText(
				modifier = Modifier
					.padding(10.dp)
					.align(Alignment.CenterHorizontally),
				text = msg,
			)
			// Both buttons take weight 1f, so they split the row's width equally. With 20dp outer
			// and 6dp inner padding, the gap between them is 12dp and each sits 20dp from the card
			// edge.
			Row(
				modifier = Modifier.fillMaxWidth(),
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.Top
			) {
				DorvarioButton(
					modifier = Modifier
						.weight(1f)
						.align(Alignment.CenterVertically)
						.padding(start = 20.dp, top = 10.dp, end = 6.dp, bottom = 10.dp),
					text = LocalizationManager.cancel(),
					containerColor = colorBtnSecondary,
					fontSize = 14.sp,
					onClick = onCancel
				)
				DorvarioButton(
					modifier = Modifier
						.weight(1f)
						.align(Alignment.CenterVertically)
						.padding(start = 6.dp, top = 10.dp, end = 20.dp, bottom = 10.dp),
					text = LocalizationManager.ok(),
					containerColor = colorBtnPrimary,
					fontSize = 14.sp,
					onClick = onOk
				)
			}
		}
	}
}

/**
 * Like the single-button ShowMsg with a header line added. Unlike the MsgContent version, the
 * title is always drawn, even when blank.
 */
@Composable
fun ShowMsg(
	title: String,
	msg: String,
	res: Int,
	onClose: () -> Unit
) {
	Dialog(
		onDismissRequest = onClose,
		properties = DialogProperties(
			usePlatformDefaultWidth = false
		)
	) {
		Column(modifier = Modifier
			.setWidth()
			.padding(20.dp)
			.clip(RoundedCornerShape(10.dp))
			.background(colorBackground),
			verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
		) {
			// A null content description marks the icon as decorative, so accessibility services
			// skip it.
			Icon(
				painter = painterResource(id = res),
				contentDescription = null,
				modifier = Modifier
					.padding(10.dp)
					.size(50.dp)
					.align(Alignment.CenterHorizontally),
				tint = colorText
			)
			HeaderText(
				modifier = Modifier
					.padding(10.dp)
					.align(Alignment.CenterHorizontally),
				text = title,
			)
			DescriptionsText(
				modifier = Modifier
					.padding(10.dp)
                    .align(Alignment.CenterHorizontally),
                text = msg,
			)
			DorvarioButton(
				modifier = Modifier
					.width(120.dp)
					.align(Alignment.End)
					.padding(10.dp),
				text = LocalizationManager.ok(),
				fontSize = 14.sp,
				onClick = onClose
			)
		}
	}
}

/**
 * Input pop-up that shows the title, the message and a text field with placeholder as its hint,
 * followed by cancel and OK. Cancel, back press and outside taps call onDismiss, and OK calls
 * onSubmit with the current text. It uses setSlimWidth and the default-palette colours throughout.
 */
@Composable
fun ShowPopUpWithDefaultBranding(
    title: String,
    msg: String,
    placeholder: String,
    res: Int,
    onDismiss: () -> Unit,
    onSubmit: (String) -> Unit
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Column(modifier = Modifier
            .setSlimWidth()
            .padding(20.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(colorBackgroundDefault),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Icon(
                painter = painterResource(id = res),
                contentDescription = "",
                modifier = Modifier
                    .padding(20.dp)
                    .size(50.dp)
                    .align(Alignment.CenterHorizontally),
                tint = colorFooterIconDefault
            )
            HeaderText(
                modifier = Modifier
                    .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 10.dp)
                    .align(Alignment.CenterHorizontally),
                color = colorTextDefault,
                text = title,
            )
            DescriptionsText(
                modifier = Modifier
                    .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 10.dp)
                    .align(Alignment.CenterHorizontally),
                color = colorTextDefault,
                text = msg,
            )
            // remember keeps the typed text across recompositions while the dialog stays in the
            // composition. Once the dialog leaves the composition, the next showing starts empty
            // again.
            var text by remember {
                mutableStateOf("")
            }
            // The field is controlled: each edit goes through onValueChange into text, and that
            // value is passed back in on recomposition, so the shown text always matches the
            // state.
            DefaultEditText(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 6.dp),
                text = text,
                hint = placeholder,
                onValueChange = {
                    text = it
                }
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                DorvarioButton(
                    modifier = Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically)
                        .padding(start = 20.dp, top = 10.dp, end = 6.dp, bottom = 10.dp),
                    text = LocalizationManager.cancel(),
                    containerColor = colorBtnSecondaryDefault,
                    contentColor = colorBtnTextDefault,
                    fontSize = 14.sp,
                    onClick = onDismiss
                )
                DorvarioButton(
                    modifier = Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically)
                        .padding(start = 6.dp, top = 10.dp, end = 20.dp, bottom = 10.dp),
                    text = LocalizationManager.ok(),
                    containerColor = if (text.isNotBlank()) {
                        colorBtnPrimaryDefault
                    } else {
                        colorBtnPrimaryDefault.copy(alpha = 0.5f)
                    },
                    contentColor = colorBtnTextDefault,
                    fontSize = 14.sp,
                    onClick = {
                        onSubmit(text)
                    }
                )
            }
        }
    }
}

/**
 * Yes/no prompt that shows its title as body text and has no icon. Cancel, back press and outside
 * taps call onCancel, and OK calls onOk. The OK button keeps DorvarioButton's default colours,
 * while cancel uses colorBtnSecondary.
 */
@Composable
fun ShowPopUp(
    title: String,
    onCancel: () -> Unit,
    onOk: () -> Unit
) {
    Dialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Column(modifier = Modifier
            .setWidth()
            .padding(20.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(colorBackground),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            DescriptionsText(
                modifier = Modifier
                    .padding(20.dp)
                    .align(Alignment.CenterHorizontally),
                text = title,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                DorvarioButton(
                    modifier = Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically)
                        .padding(start = 20.dp, top = 10.dp, end = 6.dp, bottom = 10.dp),
                    text = LocalizationManager.cancel(),
                    containerColor = colorBtnSecondary,
                    fontSize = 14.sp,
                    onClick = onCancel
                )
                DorvarioButton(
                    modifier = Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically)
                        .padding(start = 6.dp, top = 10.dp, end = 20.dp, bottom = 10.dp),
                    text = LocalizationManager.ok(),
                    fontSize = 14.sp,
                    onClick = onOk
                )
            }
        }
    }
}

/**
 * Narrower yes/no prompt using setSlimWidth, with the text and both buttons given default-palette
 * colours. Dismissal works as in ShowPopUp: back press and outside taps call onCancel.
 */
@Composable
fun ShowPopUpWithoutBranding(
    title: String,
    onCancel: () -> Unit,
    onOk: () -> Unit
) {
    Dialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Column(modifier = Modifier
            .setSlimWidth()
            .padding(20.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(colorBackground),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            DescriptionsText(
                modifier = Modifier
                    .padding(20.dp)
                    .align(Alignment.CenterHorizontally),
                color = colorTextDefault,
                text = title,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Cancel and OK pass both container and content colours, so neither button depends
                // on DorvarioButton's themed defaults.
                DorvarioButton(
                    modifier = Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically)
                        .padding(start = 20.dp, top = 10.dp, end = 6.dp, bottom = 10.dp),
                    text = LocalizationManager.cancel(),
                    containerColor = colorBtnSecondaryDefault,
                    contentColor = colorBtnTextDefault,
                    fontSize = 14.sp,
                    onClick = onCancel
                )
                DorvarioButton(
                    modifier = Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically)
                        .padding(start = 6.dp, top = 10.dp, end = 20.dp, bottom = 10.dp),
                    text = LocalizationManager.ok(),
                    containerColor = colorBtnPrimaryDefault,
                    contentColor = colorBtnTextDefault,
                    fontSize = 14.sp,
                    onClick = onOk
                )
            }
        }
    }
}
