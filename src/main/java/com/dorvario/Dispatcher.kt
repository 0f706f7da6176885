package com.dorvario

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Main posts to the Android main looper. Default is a shared pool for CPU-bound work.
 */
actual val MainDispatcher: CoroutineDispatcher = Dispatchers.Main

actual val BackgroundDispatcher: CoroutineDispatcher = Dispatchers.Default
