// Stands in for the old accompanist pager API (com.google.accompanist.pager, page count in the state) over compose foundation's pager.
package com.google.accompanist.pager

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.pager.HorizontalPager as FoundationHorizontalPager
import androidx.compose.foundation.pager.PagerState as FoundationPagerState
import androidx.compose.foundation.pager.rememberPagerState as rememberFoundationPagerState

@Stable
class PagerState internal constructor(internal val state: FoundationPagerState) {
    val pageCount: Int get() = state.pageCount
    val currentPage: Int get() = state.currentPage

    /** How far the pager is scrolled away from [currentPage], as a share of a page (0 when settled). */
    val currentPageOffset: Float get() = state.currentPageOffsetFraction

    suspend fun scrollToPage(page: Int) = state.scrollToPage(page)
}

@Composable
fun rememberPagerState(pageCount: Int, initialPage: Int = 0): PagerState {
    val state = rememberFoundationPagerState(initialPage) { pageCount }
    return remember(state) { PagerState(state) }
}

@Composable
fun HorizontalPager(state: PagerState, modifier: Modifier = Modifier, content: @Composable (page: Int) -> Unit) {
    FoundationHorizontalPager(state = state.state, modifier = modifier) { page -> content(page) }
}

/** One dot per page, the current page's dot in [activeColor]. */
@Composable
fun HorizontalPagerIndicator(
    pagerState: PagerState,
    modifier: Modifier = Modifier,
    activeColor: Color = LocalContentColor.current,
    inactiveColor: Color = activeColor.copy(alpha = 0.38f)
) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        for (page in 0 until pagerState.pageCount) {
            val color = if (page == pagerState.currentPage) activeColor else inactiveColor
            Box(Modifier.size(8.dp).background(color, CircleShape))
        }
    }
}
