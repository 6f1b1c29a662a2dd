// Stand-in for the protocol model of the sides of a split IDE.
package com.jetbrains.rd.ide.model

enum class SplitIde { Host, Client }
