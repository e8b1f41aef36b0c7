/*
 * Maps the default locale's country to a regulation name and keeps the user's choice in private
 * shared preferences. Consent is required only under a regulation and only until a choice is
 * stored.
 */
package com.cleversolutions.internal.services

import android.content.Context
import java.util.Locale

/**
 * The privacy regulation of the user's country and the consent that the user gave.
 */
internal class PrivacyService {
    // The EU and EEA countries, the UK and Switzerland.
    private val gdprCountries = ("AT BE BG HR CY CZ DK EE FI FR DE GR HU IE IT LV LT LU MT NL PL PT RO SK SI ES SE " +
            "IS LI NO GB CH").split(" ")

    fun getRegulation(): String {
        val country = Locale.getDefault().country
        // Locale.GERMANY gives "gdpr", Locale.US gives "ccpa", and Locale.JAPAN gives an empty
        // string, meaning no regulation.
        return when {
            country in gdprCountries -> "gdpr"
            country == "US" -> "ccpa"
            else -> ""
        }
    }

    fun setUserConsent(allow: Boolean) {
        preferences().edit().putBoolean(CONSENT, allow).apply()
    }

    /**
     * A stored decline also ends the requirement, since only the presence of the key is checked.
     */
    fun isConsentRequired() = getRegulation().isNotEmpty() && !preferences().contains(CONSENT)

    /**
     * Requires Services.initialize to have run first, because application is lateinit.
     */
    private fun preferences() = Services.application.getSharedPreferences("com.cleversolutions.ads", Context.MODE_PRIVATE)

    private companion object {
        const val CONSENT = "user_consent"
    }
}
