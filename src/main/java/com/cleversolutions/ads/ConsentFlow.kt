package com.cleversolutions.ads

/**
 * Collects the user's consent before the ads are initialized.
 *
 * @param privacyPolicyUrl the app's privacy policy, linked from the consent sheet
 */
class ConsentFlow(var privacyPolicyUrl: String? = null)
