/*
 * Maps integer voting codes to voting kinds through id; getTypeByInt returns NotSupported for any
 * code outside 1 to 5, e.g. 2 gives Stars and 9 gives NotSupported.
 */
package com.dorvario.tasks

enum class VotingType(val id: Int) {
    NotSupported(-1),
    Mc(1),
    Stars(2),
    Smileys(3),
    Thumbs(4),
    Text(5);

    companion object {
        fun getTypeByInt(type: Int): VotingType {
            return when(type) {
                Mc.id -> Mc
                Stars.id -> Stars
                Smileys.id -> Smileys
                Thumbs.id -> Thumbs
                Text.id -> Text
                else -> NotSupported
            }
        }
    }
}
