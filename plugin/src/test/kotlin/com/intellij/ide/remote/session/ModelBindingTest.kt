/*
 * Exercises ModelBinding as a value store with listeners. fireEvent sets the values and getValue
 * reads them. A listener gets the current value and later changes of its own argument, and derived
 * listeners write to other arguments when their sources change.
 */
package com.intellij.ide.remote.session

import com.intellij.ide.dialog.ClientOptions
import com.intellij.openapi.util.Pair
import java.util.function.Consumer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class ModelBindingTest {
  @Test
  fun `a listener gets the current value and each change, until it is removed`() {
    val model = ModelBinding(ClientOptions.PRIMARY, 0L)
    val name = Argument<String>()
    val other = Argument<String>()
    // An argument that was never fired reads as null.
    assertNull(model.getValue(name, 0L))
    model.fireEvent(0L, name, "a")
    val seen = mutableListOf<Any?>()
    val registration = model.addListener(name, Consumer<Any?> { seen += it }, 0L)
    model.fireEvent(0L, name, "a")
    model.fireEvent(0L, name, "b")
    model.fireEvent(0L, other, "c")
    registration.remove()
    model.fireEvent(0L, name, "d")
    // Only "a" and "b" arrive. "a" arrives once, although it is current at registration and fired
    // again. "c" belongs to another argument, and "d" comes after the removal.
    assertEquals(listOf("a", "b"), seen)
    // Removing the listener does not stop the value from being stored.
    assertEquals("d", model.getValue(name, 0L))
  }

  @Test
  fun `mapped, combined and pair listeners follow their sources`() {
    val model: DialogEvent = ModelBinding(ClientOptions.SECONDARY, 0L)
    val count = Argument<Int>()
    val text = Argument<String>()
    val sum = Argument<Int>()
    // text follows count, mapped to "n=" followed by its value.
    model.addMappedListener(text, 'a', 1, 2, count, java.util.function.Function<Any?, Any?> { "n=$it" })
    // sum is count plus count, so count 3 gives 6.
    model.addCombinedListener(sum, 'a', 1, count, count, 2, java.util.function.BiFunction<Any?, Any?, Any?> { l, r -> (l as Int) + (r as Int) })
    val pairs = mutableListOf<Any?>()
    model.addPairListener(count, text, 'a', 1, Consumer<Any?> { pairs += it }, 2)
    model.fireEvent(0L, count, 3)
    assertEquals("n=3", model.getValue(text, 0L))
    assertEquals(6, model.getValue(sum, 0L))
    // The last pair is (3, "n=3"), so text had already been updated when the pair listener ran.
    assertEquals(Pair<Any?, Any?>(3, "n=3"), pairs.last())
    // getDelegate returns the options given at construction.
    assertEquals(ClientOptions.SECONDARY, model.getDelegate(0L))
  }
}
