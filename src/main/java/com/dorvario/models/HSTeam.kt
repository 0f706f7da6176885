package com.dorvario.models

/**
 * Ähnliche Funktion wie Team, aber weitere Team Daten
 */
open class HSTeam : Team() {

    /**
     * Platz
     */
    var place = 0

    /**
     * Punkte
     */
    var points = 0

    var correct = 0

    var failed = 0

    var unfinished = 0

    /**
     * Entfernung
     */
    var distance = 0.0

    /**
     * Anzahl Schritte
     */
    var steps = 0

    /**
     * Only id, name, place, points and imagePath are printed; the counters, distance and steps are
     * left out.
     */
    override fun toString(): String {
        return "HSTeam [id=" + this.id +
                ", teamName=" + this.teamName +
                ", place=" + place +
                ", points=" + points +
                ", imagePath=" + this.imagePath +
                "]"
    }
}
