/*
 * Hands out the agent list once, in order; synchronization keeps concurrent callers from receiving
 * the same agent, and it returns null once the list is used up.
 */
package com.cleversolutions.internal.mediation

import com.cleversolutions.ads.mediation.MediationBannerAgent

/**
 * The banner waterfall: hands out each agent once, in order.
 */
internal class AgentController(agents: List<MediationBannerAgent>) {
    private val waterfall = agents.iterator()

    @Synchronized
    fun nextAgent(): MediationBannerAgent? = if (waterfall.hasNext()) waterfall.next() else null
}
