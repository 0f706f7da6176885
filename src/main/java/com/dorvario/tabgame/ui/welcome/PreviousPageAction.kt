/*
 * Moves the welcome flow back by storing, in the shared page state, the page getPreviousPage picks
 * for the current one.
 */
package com.dorvario.tabgame.ui.welcome

import androidx.compose.runtime.MutableState

import java.util.ArrayList

class PreviousPageAction(
    private val pages: ArrayList<WelcomeViewType>,
    private val pageType: MutableState<WelcomeViewType>
) : () -> Unit {
    override fun invoke() {
        setPageType(pageType, getPreviousPage(pages, pageTypeValue(pageType)))
    }
}
