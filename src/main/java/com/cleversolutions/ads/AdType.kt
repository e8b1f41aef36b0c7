/*
 * Enumerates the ad formats; the bitmask 5 (bits 1 and 4) selects Banner and Rewarded.
 */
package com.cleversolutions.ads

/**
 * Type of ad content. The deprecated bitmask of ad types sets the bit `1 shl ordinal` for a type.
 */
enum class AdType {
    Banner,
    Interstitial,
    Rewarded
}
