/*
 * Empty marker interface that SharedViewModel uses to bound its Event type.
 */
package com.dorvario.tabgame.viewmodels.core

interface BaseEvent
