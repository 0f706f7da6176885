/*
 * Kinds of change GadgetManager reports to its gadget listener.
 */
package com.dorvario.managers

enum class GadgetUpdate {
    LIST_UPDATED,
    RECEIVED_UPDATED
}
