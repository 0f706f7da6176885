/*
 * Task list layouts; TaskListState starts with NORMAL.
 */
package com.dorvario.tabgame.viewmodels

enum class TaskListViewType() {
    NORMAL, TILES
}
