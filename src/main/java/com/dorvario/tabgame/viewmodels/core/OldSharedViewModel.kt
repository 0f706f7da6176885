/*
 * Empty abstract subclass of CoreViewModel that adds nothing beyond clientScope.
 */
package com.dorvario.tabgame.viewmodels.core

abstract class OldSharedViewModel: CoreViewModel() {

}
