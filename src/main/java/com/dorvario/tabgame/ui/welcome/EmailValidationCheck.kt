/*
 * Wraps emailValidation as a (String) -> Boolean predicate object, passing each email straight
 * through.
 */
package com.dorvario.tabgame.ui.welcome

object EmailValidationCheck : (String) -> Boolean {
    override fun invoke(email: String): Boolean = emailValidation(email)
}
