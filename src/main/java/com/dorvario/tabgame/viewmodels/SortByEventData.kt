/*
 * Pairs a sort key with a resource id and a display label.
 */
package com.dorvario.tabgame.viewmodels

data class SortByEventData(
  val id: SortByEvent,
  val resId: Int,
  val label: String
)
