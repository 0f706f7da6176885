/*
 * Keys by which an event list can be sorted.
 */
package com.dorvario.tabgame.viewmodels

enum class SortByEvent {
  TITLE,
  LAST_CHECKIN,
  DISTANCE,
  START_TIME,
  PRICE,
  ID
}
