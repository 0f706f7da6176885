/*
 * Holds only a private log tag constant, visible within this file alone.
 */
package com.dorvario.responses

private const val LOG_TAG: String = "UserListResponse"
