package com.cleversolutions.ads.mediation

import com.cleversolutions.ads.bidding.LogMessageBuilder

/**
 * The log message builder of mediation agents.
 */
typealias AgentMessageBuilder = LogMessageBuilder
