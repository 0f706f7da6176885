/*
 * Names three kinds of event: MY_EVENT, PUBLIC_EVENT and PREMIUM_EVENT.
 */
package com.dorvario.tabgame.viewmodels

enum class EventType {
    MY_EVENT,
    PUBLIC_EVENT,
    PREMIUM_EVENT
}
