// Stand-in for the protocol model of an icon: its size and ARGB pixels, for the client to draw.
package com.jetbrains.rd.ide.model

class IconModel(val width: Int, val height: Int, val pixels: IntArray)
