/*
 * Empty open marker class that SharedViewModel uses to bound its Effect type.
 */
package com.dorvario.tabgame.viewmodels.core

open class BaseEffect
