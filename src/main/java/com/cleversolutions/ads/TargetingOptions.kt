package com.cleversolutions.ads

/**
 * Targeting options of the current user, shared by every manager.
 */
class TargetingOptions
