/*
 * Names three map display choices: NORMAL, SATELLITE and NONE.
 */
package com.dorvario.tabgame.viewmodels

enum class EspMapType {
    NORMAL,
    SATELLITE,
    NONE
}
