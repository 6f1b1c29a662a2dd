// Stand-in for the protocol model of one chunk of a transmitted file.
package com.jetbrains.rd.ide.model

class FileTransmissionChunk(val bytes: ByteArray, val eof: Boolean, val error: String?)
