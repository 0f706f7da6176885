package com.dorvario.gadgets

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so decoded input may omit any of them.
 */
@Serializable
/**
 * This data class represents the values of a gadget.
 * @param time The time value of the gadget.
 * @param points The points value of the gadget.
 * @param group The group value of the gadget.
 * @param msg The message of the gadget.
 */
data class GadgetValues(val time :Int? = null, val points: Int? = null, val group: Long? = null, val msg:String? = null) {}
