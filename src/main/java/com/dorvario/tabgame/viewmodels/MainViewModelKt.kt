/*
 * Sets the JVM class name for this file's private log tag.
 */
@file:JvmName("MainViewModelKt")

package com.dorvario.tabgame.viewmodels

private const val LOG_TAG = "MainViewModel"
