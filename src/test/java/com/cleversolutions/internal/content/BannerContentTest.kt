/*
 * Robolectric tests of BannerContent inside AdContainer, using a fake agent that counts pauses,
 * records the thread that disposes it and can throw on resume. They check that the waterfall skips
 * sizes that don't match, that hiding is idempotent, that reattaching logs only "Shown", that
 * destroy cuts off load events, and that a failed attach or load advances exactly one agent.
 */
package com.cleversolutions.internal.content

import android.content.Context
import android.os.Looper
import android.util.Size
import android.view.View
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.android.runQueues
import com.cleversolutions.internal.impl.AdContainer
import com.cleversolutions.internal.mediation.AgentController
import com.cleversolutions.internal.mediation.LoadListener
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BannerContentTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val banner = Size(320, 50)

    /**
     * failResume makes attachTo fail inside resume, which exercises the container's path for a
     * throw during attach.
     */
    private class TestAgent(size: Size, context: Context, private val failResume: Boolean = false) : MediationBannerAgent(size) {
        var pauses = 0
        var disposedOn: Thread? = null

        init {
            view = View(context)
            // Starts paused, so the test can see that showing clears the flag.
            refreshPaused.set(true)
        }

        override fun resume() {
            if (failResume) throw IllegalStateException("resume")
            super.resume()
        }

        override fun pause() {
            pauses++
            super.pause()
        }

        override fun disposeAd() {
            disposedOn = Thread.currentThread()
        }
    }

    /**
     * The container starts loading as soon as it is built.
     */
    private fun container(vararg agents: MediationBannerAgent) = AdContainer(context, banner, AgentController(agents.toList())).apply { loadNextAd() }

    private fun logs() = ShadowLog.getLogsForTag("CAS").map { it.msg }

    @Test
    fun containerShowsTheFirstAgentOfItsSize() {
        val large = TestAgent(Size(300, 250), context)
        val agent = TestAgent(banner, context)
        val container = container(large, agent)
        assertEquals(1, container.childCount)
        assertSame(agent.view, container.getChildAt(0))
        assertEquals(View.VISIBLE, agent.view!!.visibility)
        assertFalse(agent.refreshPaused.get())
        // The 300x250 agent is skipped with a size-mismatch log; the matching agent then logs
        // TryShow and, after impressionComplete, Impression.
        assertEquals(listOf("TestAgent: Size not match with required: 320x50", "TestAgent: TryShow", "TestAgent: Impression"), logs())
    }

    @Test
    fun hideReattachAndDestroy() {
        val agent = TestAgent(banner, context)
        val container = AdContainer(context, banner, AgentController(emptyList()))
        val content = BannerContent(agent, AgentController(emptyList()))
        assertTrue(content.attachTo(container))
        content.notifyImpressionComplete()

        content.hide(container)
        // The second hide is a no-op, so pauses stays at 1.
        content.hide(container)
        assertEquals(1, agent.pauses)
        assertEquals(View.GONE, agent.view!!.visibility)
        assertEquals(0, container.childCount)

        ShadowLog.clear()
        assertTrue(content.attachTo(container))
        // Reattaching logs only "Shown", not a second TryShow or Impression.
        assertEquals(listOf("TestAgent: Shown"), logs())

        val loads = mutableListOf<String>()
        content.setLoadListener(object : LoadListener {
            override fun onAgentLoaded(agent: MediationAgent) {
                loads += "loaded"
            }

            override fun onAgentFailedToLoad(agent: MediationAgent, error: String) {
                loads += error
            }
        })
        // destroy drops the load listener, so the later onAdLoaded reaches nothing.
        content.destroy()
        agent.onAdLoaded()
        runQueues()
        assertEquals(emptyList<String>(), loads)
        // Disposal runs off the main thread and has finished once the queues are drained.
        assertNotSame(Looper.getMainLooper().thread, agent.disposedOn!!)
    }

    @Test
    fun containerTakesTheNextAgentOnceWhenAttachOrLoadFails() {
        val failing = TestAgent(banner, context, failResume = true)
        val second = TestAgent(banner, context)
        val third = TestAgent(banner, context)
        val container = container(failing, second, third)
        // The first agent throws in resume, so the container moves to the second agent, and only
        // once.
        assertSame(second.view, container.getChildAt(0))

        // A fresh view followed by a load shows that a reload replaces the child in place.
        second.view = View(context)
        second.onAdLoaded()
        assertSame(second.view, container.getChildAt(0))

        second.onAdFailedToLoad("No fill")
        // The failure advances exactly one step, to the third agent.
        assertSame(third.view, container.getChildAt(0))
    }
}
