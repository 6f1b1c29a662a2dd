// Stand-in for the platform's remote-development constants: the characters a user name may not hold.
package com.jetbrains.rd.platform

object RdConstants {
  val notAllowedNameCharactersRegex: Regex = Regex("[\\p{Cntrl}<>&\"']")
}
