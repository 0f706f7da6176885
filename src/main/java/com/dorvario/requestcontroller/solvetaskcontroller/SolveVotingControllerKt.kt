/*
 * Defines a file-private log tag named for the voting controller.
 */
package com.dorvario.requestcontroller.solvetaskcontroller

private const val LOG_TAG = "SolveVotingController"
