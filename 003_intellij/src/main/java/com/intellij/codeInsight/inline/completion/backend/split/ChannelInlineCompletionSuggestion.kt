/*
 * Exposes inline-completion variants whose elements arrive through channels, turning each channel
 * into one variant's element flow.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionSuggestion
import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionVariant
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow

internal class ChannelInlineCompletionSuggestion(
  private val variantChannels: List<Channel<InlineCompletionElement>>
) : InlineCompletionSuggestion {

  /**
   * Variants keep the order of the channel list; consumeAsFlow cancels a channel once its flow has
   * been collected, so each variant's elements can be read only one time.
   */
  override suspend fun getVariants(): List<InlineCompletionVariant> {
    return variantChannels.mapIndexed { i, channel ->
      InlineCompletionVariant.build(elements = channel.consumeAsFlow())
    }
  }
}
