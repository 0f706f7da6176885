package com.dorvario.tabgame.viewmodels.core

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

// State - Model of the state of UI sent from ViewModel
// Effect - Side effect from ViewModel
// Event - Event of UI sent to ViewModel
abstract class SharedViewModel<State: BaseState, Effect: BaseEffect, Event: BaseEvent>: CoreViewModel() {
    /**
     * A StateFlow always holds a value and hands the latest one to each new collector.
     */
    abstract val state: StateFlow<State>
    abstract val event: Event
    abstract val effect: SharedFlow<Effect>
}
