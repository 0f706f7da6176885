/*
 * Empty open marker class that bounds SharedViewModel's State type; ExitAppState extends it.
 */
package com.dorvario.tabgame.viewmodels.core

open class BaseState
