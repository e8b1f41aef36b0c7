/*
 * Accumulates one log line in a single StringBuilder; append mutates and returns the same builder
 * so calls chain, and toString yields the text so far.
 */
package com.cleversolutions.ads.bidding

/**
 * Builds a log message from a text and the values appended to it, each after the separator.
 */
class LogMessageBuilder private constructor(message: String, private val separator: String) {
    private val builder = StringBuilder(message)

    fun append(value: Any?): LogMessageBuilder {
        // With separator ": ", start("Load", ": ").append(3) gives "Load: 3"; the default empty
        // separator joins values directly onto the text.
        builder.append(separator).append(value)
        return this
    }

    override fun toString() = builder.toString()

    companion object {
        @JvmStatic
        @JvmOverloads
        fun start(message: String, separator: String = "") = LogMessageBuilder(message, separator)
    }
}
