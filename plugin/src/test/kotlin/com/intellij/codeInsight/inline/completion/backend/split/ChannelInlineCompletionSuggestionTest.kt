/*
 * Checks that ChannelInlineCompletionSuggestion gives one variant per channel, and that each
 * variant's element flow ends when its channel closes.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** A suggestion whose variants stream from channels: each variant gives what its channel sends, until it closes. */
class ChannelInlineCompletionSuggestionTest {
  private class Text(override val text: String) : InlineCompletionElement

  @Test
  fun `each variant streams the elements of its own channel`() = runBlocking {
    // Unlimited capacity lets the sends below return at once, before any collector reads.
    val channels = List(2) { Channel<InlineCompletionElement>(Channel.UNLIMITED) }
    val variants = ChannelInlineCompletionSuggestion(channels).getVariants()
    // The collectors start before anything is sent, and toList finishes only once its channel is
    // closed.
    val texts = variants.map { variant -> async { variant.elements.toList().joinToString("") { it.text } } }
    // Channel 1 is sent to first, yet its text still lands in the second variant, so the variants
    // keep their channels' order.
    channels[1].send(Text("b"))
    channels[0].send(Text("fun "))
    channels[0].send(Text("main()"))
    channels.forEach { it.close() }
    assertEquals(listOf("fun main()", "b"), texts.map { it.await() })
  }
}
