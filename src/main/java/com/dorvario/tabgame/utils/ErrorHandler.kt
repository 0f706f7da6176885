package com.dorvario.tabgame.utils

import com.dorvario.Logger
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.managers.LocalizationManager
import kotlin.collections.Map.Entry

/**
 * Tag passed to Logger.d for both debug lines below, so this function's log output can be filtered
 * as one group.
 */
private const val LOG_TAG = "errorHandler"

/**
 * Turns a server error response into one message string for the user. A null response, or one
 * whose errors map is empty, yields the connection-problems text. Otherwise the first branch of
 * the when below whose lookup finds a matching code decides the message.
 */
fun errorHandler(error: IErrorResponse?): String{

    // Because let is inline, each return inside this block returns from errorHandler itself, so
    // the fallback at the end runs only when error is null.
    error?.let {
        val errors = it.errors
        // The lambda never yields null, so this is the first entry's key with underscores
        // stripped, or null for an empty map. It and firstErrorVal are used only in the debug log
        // below.
        val firstErrorKey = errors.entries.firstNotNullOfOrNull {
            it.key.replace("_", "")
        }

        val firstErrorVal = errors.entries.firstNotNullOfOrNull {
            it.value.replace("_", "")
        }

        // Logs the whole map as well as the first pair, because the pair shown here need not be
        // the entry that decides the message.
        Logger.d(LOG_TAG, "--firstError: $errors")
        Logger.d(LOG_TAG, "--firstError: $firstErrorKey=$firstErrorVal")

        // Branch order, not map order, picks the winner when several entries carry codes. For
        // {"token": "not_active"}, NotActive is tested before InvalidCredentials and wins, even
        // though the key alone would also match the credentials check. Each check strips
        // underscores and compares ignoring case, so "qr_not_valid" and "QRNOTVALID" both hit the
        // QrNotValid branch.
        return when {
            // Tested first, so an empty map never reaches the lookups or the raw-value branch at
            // the end.
            errors.isEmpty() -> LocalizationManager.errorAlertConnectionProblems()
            errors.isAlreadyExists() != null  -> LocalizationManager.errorCodeAlreadyExists()
            errors.isAlertConnectionProblems() != null -> LocalizationManager.errorAlertConnectionProblems()
            errors.CantPlayAgain() != null -> LocalizationManager.errorCodeCantPlayAgain()
            // Matching is whole-string equality, so "combat_spot_already_solved_title" hits only
            // this branch and never the shorter CombatSpotAlreadySolved check below, whatever
            // their order.
            errors.CombatSpotAlreadySolvedTitle() != null -> LocalizationManager.errorCodeCombatSpotAlreadySolvedTitle()
            errors.CombatSpotAlreadySolved() != null -> LocalizationManager.errorCodeCombatSpotAlreadySolved()
            // All eight email-address validation codes collapse into one invalid-format message.
            // Only EmailExists and EmailUnknown get messages of their own.
            errors.EmailAddressDotAtom() != null -> LocalizationManager.errorCodeEmailAddressInvalidFormat()
            errors.EmailAddressInvalidFormat() != null -> LocalizationManager.errorCodeEmailAddressInvalidFormat()
            errors.EmailAddressInvalidHostname() != null -> LocalizationManager.errorCodeEmailAddressInvalidFormat()
            errors.EmailAddressInvalidLocalPart() != null -> LocalizationManager.errorCodeEmailAddressInvalidFormat()
            errors.EmailAddressInvalidMxRecord() != null -> LocalizationManager.errorCodeEmailAddressInvalidFormat()
            errors.EmailAddressInvalidSegment() != null -> LocalizationManager.errorCodeEmailAddressInvalidFormat()
            errors.EmailAddressLengthExceeded() != null -> LocalizationManager.errorCodeEmailAddressInvalidFormat()
            errors.EmailAddressQuotedString() != null -> LocalizationManager.errorCodeEmailAddressInvalidFormat()
            errors.EmailExists() != null -> LocalizationManager.errorCodeEmailExists()
            errors.EmailUnknown() != null -> LocalizationManager.errorCodeEmailUnknown()
            errors.EventIsInactive() != null -> LocalizationManager.errorCodeEventIsInactive()
            errors.EventIsPaused() != null -> LocalizationManager.errorCodeEventIsPaused()
            errors.IsEmpty() != null -> LocalizationManager.errorCodeIsEmpty()
            errors.MaxPointsReached() != null -> LocalizationManager.errorCodeMaxPointsReached()
            errors.NoAccessForPhotographers() != null -> LocalizationManager.errorCodeNoAccessForPhotographers()
            errors.NoEventAccess() != null -> LocalizationManager.errorCodeNoEventAccess()
            errors.NoEventFound() != null -> LocalizationManager.errorCodeNoEventFound()
            errors.NoWaypointId() != null -> LocalizationManager.errorCodeNoWaypointId()
            errors.NoWaypointMatching() != null -> LocalizationManager.errorCodeNoWaypointMatching()
            errors.NotActive() != null -> LocalizationManager.errorCodeNotActive()
            errors.NotAlnum() != null -> LocalizationManager.errorCodeNotAlnum()
            errors.NotAlpha() != null -> LocalizationManager.errorCodeNotAlpha()
            errors.NotDigits() != null -> LocalizationManager.errorCodeNotDigits()
            errors.NotSame() != null -> LocalizationManager.errorCodeNotSame()
            errors.OutOfMemory() != null -> LocalizationManager.errorCodeOutOfMemory()
            errors.PhoneNumberError() != null -> LocalizationManager.errorCodePhoneNumberError()
            errors.QrNotAllowedByEventOwner() != null -> LocalizationManager.errorCodeQrNotAllowedByEventOwner()
            errors.QrNotValid() != null -> LocalizationManager.errorCodeQrNotValid()
            errors.QrOverused() != null -> LocalizationManager.errorCodeQrOverused()
            errors.QrRequired() != null -> LocalizationManager.errorCodeQrRequired()
            errors.SolvingAsPhotographer() != null -> LocalizationManager.errorCodeSolvingAsPhotographer()
            errors.TeamIsPlayer() != null -> LocalizationManager.errorCodeTeamIsPlayer()
            errors.WaypointPassed() != null -> LocalizationManager.errorCodeWaypointPassed()
            // Checked last among the known codes, so an entry keyed "token" yields the credentials
            // message only if no earlier branch matched any entry.
            errors.InvalidCredentials() != null -> LocalizationManager.errorCodeInvalidCredentials()
            // No known code matched, so the first value in the map's iteration order is shown
            // as-is, underscores kept: {"name": "too_long"} returns "too_long".
            errors.values.isNotEmpty() -> errors.values.toList()[0]
            else -> errors.toString()
        }
    }
    // Reached only for a null response.
    return LocalizationManager.errorAlertConnectionProblems()
}

/**
 * Every lookup below follows this pattern: scan the entries in iteration order and return the
 * first whose value, with all underscores removed, equals the code ignoring case, or null if none
 * does. Keys are not examined. errorHandler only tests the result against null, so which entry is
 * returned does not matter to it.
 */
private fun Map<String, String>.WaypointPassed(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("WaypointPassed", true)
    }
}

private fun Map<String, String>.TeamIsPlayer(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("TeamIsPlayer", true)
    }
}

private fun Map<String, String>.SolvingAsPhotographer(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("SolvingAsPhotographer", true)
    }
}

private fun Map<String, String>.QrRequired(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("QrRequired", true)
    }
}

private fun Map<String, String>.QrOverused(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("QrOverused", true)
    }
}

private fun Map<String, String>.QrNotValid(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("QrNotValid", true)
    }
}

private fun Map<String, String>.QrNotAllowedByEventOwner(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("QrNotAllowedByEventOwner", true)
    }
}

private fun Map<String, String>.PhoneNumberError(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("PhoneNumberError", true)
    }
}

/**
 * Compares against a code string sent in the response and does not look at the JVM's own memory
 * state.
 */
private fun Map<String, String>.OutOfMemory(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("OutOfMemory", true)
    }
}

private fun Map<String, String>.NotSame(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("NotSame", true)
    }
}

private fun Map<String, String>.NotDigits(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("NotDigits", true)
    }
}

private fun Map<String, String>.NotAlpha(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("NotAlpha", true)
    }
}

private fun Map<String, String>.NotAlnum(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("NotAlnum", true)
    }
}

/**
 * Unlike the other lookups, this one also matches on the key. Any entry keyed "token" in any
 * letter case counts whatever its value, e.g. {"Token": "expired"}.
 */
private fun Map<String, String>.InvalidCredentials(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.key.equals("token", true) || it.value.replace("_", "").equals("InvalidCredentials", true)
    }
}

private fun Map<String, String>.NotActive(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("NotActive", true)
    }
}

private fun Map<String, String>.NoWaypointMatching(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("NoWaypointMatching", true)
    }
}

private fun Map<String, String>.NoWaypointId(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("NoWaypointId", true)
    }
}

private fun Map<String, String>.NoEventFound(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("NoEventFound", true)
    }
}

private fun Map<String, String>.NoEventAccess(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("NoEventAccess", true)
    }
}

private fun Map<String, String>.NoAccessForPhotographers(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("NoAccessForPhotographers", true)
    }
}

private fun Map<String, String>.MaxPointsReached(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("MaxPointsReached", true)
    }
}

/**
 * Matches a code value such as "is_empty", not an empty map. The empty-map case is handled before
 * any lookup runs.
 */
private fun Map<String, String>.IsEmpty(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("IsEmpty", true)
    }
}

private fun Map<String, String>.EventIsPaused(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("EventIsPaused", true)
    }
}

private fun Map<String, String>.EventIsInactive(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("EventIsInactive", true)
    }
}

private fun Map<String, String>.EmailUnknown(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("EmailUnknown", true)
    }
}

private fun Map<String, String>.EmailExists(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("EmailExists", true)
    }
}

private fun Map<String, String>.EmailAddressQuotedString(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("EmailAddressQuotedString", true)
    }
}

private fun Map<String, String>.EmailAddressLengthExceeded(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("EmailAddressLengthExceeded", true)
    }
}

private fun Map<String, String>.EmailAddressInvalidSegment(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("EmailAddressInvalidSegment", true)
    }
}

private fun Map<String, String>.EmailAddressInvalidMxRecord(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("EmailAddressInvalidMxRecord", true)
    }
}

private fun Map<String, String>.EmailAddressInvalidLocalPart(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("EmailAddressInvalidLocalPart", true)
    }
}

private fun Map<String, String>.EmailAddressInvalidHostname(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("EmailAddressInvalidHostname", true)
    }
}

private fun Map<String, String>.EmailAddressInvalidFormat(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("EmailAddressInvalidFormat", true)
    }
}

private fun Map<String, String>.EmailAddressDotAtom(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("EmailAddressDotAtom", true)
    }
}

/**
 * "combat_spot_already_solved" matches here. Adding any suffix to the value makes it fail, because
 * the comparison is on the whole value.
 */
private fun Map<String, String>.CombatSpotAlreadySolved(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("CombatSpotAlreadySolved", true)
    }
}


private fun Map<String, String>.CombatSpotAlreadySolvedTitle(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("CombatSpotAlreadySolvedTitle", true)
    }
}

private fun Map<String, String>.CantPlayAgain(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("CantPlayAgain", true)
    }
}

/**
 * Despite the is prefix, this matches exactly like the other lookups. A server-sent
 * AlertConnectionProblems code leads to the same message as an empty or null response.
 */
private fun Map<String, String>.isAlertConnectionProblems(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("AlertConnectionProblems", true)
    }
}

/**
 * The first code lookup errorHandler tries, so an AlreadyExists entry outranks every other code in
 * the same response.
 */
private fun Map<String, String>.isAlreadyExists(): Entry<String, String>? {
    return this.entries.firstOrNull {
        it.value.replace("_", "").equals("AlreadyExists", true)
    }
}
