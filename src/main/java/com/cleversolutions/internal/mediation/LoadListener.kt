/*
 * The pair of load callbacks an agent reports through; AdContainer implements them to attach a
 * loaded banner or to move on after a failure.
 */
package com.cleversolutions.internal.mediation

import com.cleversolutions.ads.mediation.MediationAgent

/**
 * Receives the load results of an agent.
 */
internal interface LoadListener {
    fun onAgentLoaded(agent: MediationAgent)

    fun onAgentFailedToLoad(agent: MediationAgent, error: String)
}
