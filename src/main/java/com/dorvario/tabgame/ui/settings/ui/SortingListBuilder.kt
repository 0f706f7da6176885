/*
 * Emits one clickable row per sort option into a LazyListScope. Because the builder is itself a
 * function of LazyListScope, it can be handed wherever such a content block is expected. It holds
 * no state: the selected option and the direction come in through the constructor, and clicks only
 * report the tapped option through onSelectSorting. The caller must build a new instance with the
 * updated sortBy or sortDescending for the highlight and icon to change.
 */
package com.dorvario.tabgame.ui.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Icon
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.theme.colorBtnPrimary
import com.dorvario.tabgame.ui.theme.colorBtnText
import com.dorvario.tabgame.ui.theme.colorTextDefault
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.viewmodels.SortByEventData

/**
 * The selected row is found by == against sortBy. If no entry equals it, no row is highlighted and
 * every icon shows the ascending arrow.
 */
internal class SortingListBuilder(
    private val sortList: List<SortByEventData>,
    private val sortBy: SortByEventData,
    private val onSelectSorting: (SortByEventData) -> Unit,
    private val sortDescending: Boolean
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // Rows get no key, so Compose tracks them by position, and an empty sortList adds no
        // items. In the row modifier, clickable comes after padding, so the tap area is the row
        // minus its 6dp inset, while the highlight background covers the full width.
        lazyListScope.itemsIndexed(sortList) { index, datum ->
            Row(
                modifier = Modifier
                    .background(if (datum == sortBy) colorBtnPrimary else Color.Unspecified)
                    .fillMaxWidth()
                    .padding(6.dp)
                    .clickable { onSelectSorting(datum) },
                horizontalArrangement = Arrangement.Center, // Centers the content
                verticalAlignment = Alignment.CenterVertically // Centers items vertically
            ) {

                // The selected row switches to colorBtnText so the label contrasts with the
                // colorBtnPrimary highlight. Each label is kept to a single line.
                DescriptionsText(
                    text = datum.label,
                    modifier = Modifier.wrapContentWidth(),
                    color = if (datum == sortBy) colorBtnText else colorTextDefault,
                    maxLines = 1
                )
                // Only the selected row reflects the direction. For example, with the selected row
                // and sortDescending true it shows the descending icon, and with false it shows
                // ascending. Unselected rows always show ascending. The 6dp padding inside the
                // 32dp size leaves a 20dp glyph.
                Icon(
                    painter = painterResource(
                        if (datum == sortBy)
                            if (sortDescending) R.drawable.ic_descending_sorting else R.drawable.ic_ascending_sorting
                        else R.drawable.ic_ascending_sorting
                    ),
                    contentDescription = "",
                    modifier = Modifier
                        .size(32.dp)
                        .padding(6.dp),
                    tint =
                    if (datum == sortBy) colorBtnText
                    else colorTextDefault
                )
            }
        }
    }
}
