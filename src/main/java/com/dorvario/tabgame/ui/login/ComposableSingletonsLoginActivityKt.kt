/*
 * Keeps one shared composable lambda that draws ToolbarWithLogo in the default header and footer
 * color for reuse.
 */
package com.dorvario.tabgame.ui.login

import androidx.compose.runtime.Composable

import com.dorvario.tabgame.ui.theme.colorHeaderFooterDefault
import com.dorvario.tabgame.ui.toolbars.ToolbarWithLogo

object ComposableSingletonsLoginActivityKt {
  internal val toolbar: @Composable () -> Unit = {
    ToolbarWithLogo(colorHeaderFooterDefault)
  }
}
