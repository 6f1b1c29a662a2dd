// Stand-in for the C/C++ debugger's memory address.
package com.jetbrains.cidr.execution.debugger.memory

data class Address(val unsignedLongValue: Long) {
  fun plus(offset: Long): Address = Address(unsignedLongValue + offset)

  override fun toString(): String = "0x" + java.lang.Long.toHexString(unsignedLongValue)

  companion object {
    @JvmStatic fun fromUnsignedLong(value: Long): Address = Address(value)
  }
}
