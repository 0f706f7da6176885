/*
 * Maps numeric gadget type ids to enum constants, and getTypeBy turns any id it does not recognise
 * into NotSupported.
 */
package com.dorvario.gadgets

enum class GadgetType(val id:Int) {

    NotSupported(-1),
    TextBomb(1),
    PhotoBomb(2),
    VideoBomb(3),
    DisplayBreak(4),
    StealPoints(5),
    ActivateGroup(6),
    DeactivateGroup(7);

    companion object {
        fun getTypeBy(id:Int):GadgetType {
            // Anything outside 1..7, including -1, gives NotSupported, so 8 maps to NotSupported.
            return when(id) {
                1 -> TextBomb
                2 -> PhotoBomb
                3 -> VideoBomb
                4 -> DisplayBreak
                5 -> StealPoints
                6 -> ActivateGroup
                7 -> DeactivateGroup
                else -> NotSupported
            }
        }
    }
}
