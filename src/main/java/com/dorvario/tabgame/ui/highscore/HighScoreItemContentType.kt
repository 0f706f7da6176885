package com.dorvario.tabgame.ui.highscore

private class HighScoreItemContentType(
    private val items: List<Any>
) : Function1<Int, Any?> {
    // Items have no content type.
    override fun invoke(index: Int): Any? {
        // Read only so an out-of-range index throws; every item gets a null content type.
        items[index]
        return null
    }
}
