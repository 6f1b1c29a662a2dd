// Stand-in for the C/C++ debugger's reader of GDB/MI output records: stream records (~ @ &), result records
// (^done, ^error ...) and async records (* + =), with their values (strings, tuples, lists).
package com.jetbrains.cidr.execution.debugger.backend.gdb

sealed class GDBResponse {
  /** Console (~), target (@) or log (&) text. */
  class StreamRecord(val kind: Char, val text: String) : GDBResponse()

  class ResultRecord(val token: Long?, val type: Type, val resultList: ResultList) : GDBResponse() {
    /** The result classes of GDB/MI. */
    class Type private constructor(val name: String) {
      override fun toString() = name

      companion object {
        @JvmField val done = Type("done")
        @JvmField val running = Type("running")
        @JvmField val connected = Type("connected")
        @JvmField val error = Type("error")
        @JvmField val exit = Type("exit")
        val entries = listOf(done, running, connected, error, exit)
      }
    }
  }

  /** Exec (*), status (+) or notify (=) record. */
  class AsyncRecord(val kind: Char, val className: String, val resultList: ResultList) : GDBResponse()

  /** The values of a record or tuple, in order, by name. */
  class ResultList(private val results: List<Pair<String, Any>>) : Iterable<Pair<String, Any>> {
    override fun iterator() = results.iterator()
    operator fun get(name: String): Any? = results.firstOrNull { it.first == name }?.second
    fun getString(name: String): String? = get(name) as? String
    fun getInt(name: String, defaultValue: Int): Int = getString(name)?.toIntOrNull() ?: defaultValue
    fun getTuple(name: String): ResultList? = get(name) as? ResultList
    override fun toString() = results.joinToString(",") { "${it.first}=${it.second}" }
  }

  companion object {
    /** Reads one line of GDB/MI output; throws IllegalArgumentException for a line that is not a record. */
    @JvmStatic
    fun parse(line: String): GDBResponse {
      val reader = Reader(line.trimEnd())
      val token = reader.readToken()
      val kind = reader.next()
      return when (kind) {
        '~', '@', '&' -> StreamRecord(kind, reader.readCString())
        '^' -> {
          val className = reader.readName()
          val type = ResultRecord.Type.entries.firstOrNull { it.name == className } ?: throw IllegalArgumentException("Unknown result class $className")
          ResultRecord(token, type, reader.readResults())
        }
        '*', '+', '=' -> AsyncRecord(kind, reader.readName(), reader.readResults())
        else -> throw IllegalArgumentException("Not a GDB/MI record: $line")
      }
    }
  }

  private class Reader(val text: String) {
    var pos = 0

    fun peek(): Char? = text.getOrNull(pos)
    fun next(): Char = text.getOrNull(pos++) ?: throw IllegalArgumentException("Unexpected end of record: $text")

    fun readToken(): Long? {
      val start = pos
      while (peek()?.isDigit() == true) pos++
      return if (pos > start) text.substring(start, pos).toLong() else null
    }

    fun readName(): String {
      val start = pos
      while (peek()?.let { it.isLetterOrDigit() || it == '-' || it == '_' } == true) pos++
      return text.substring(start, pos)
    }

    fun readResults(): ResultList {
      val results = mutableListOf<Pair<String, Any>>()
      while (peek() == ',') {
        pos++
        results += readResult()
      }
      return ResultList(results)
    }

    fun readResult(): Pair<String, Any> {
      val name = readName()
      if (next() != '=') throw IllegalArgumentException("Expected '=' in $text")
      return name to readValue()
    }

    fun readValue(): Any = when (peek()) {
      '"' -> readCString()
      '{' -> {
        pos++
        val results = mutableListOf<Pair<String, Any>>()
        while (peek() != '}') {
          results += readResult()
          if (peek() == ',') pos++
        }
        pos++
        ResultList(results)
      }
      '[' -> {
        pos++
        val values = mutableListOf<Any>()
        while (peek() != ']') {
          values += if (peek() == '"' || peek() == '{' || peek() == '[') readValue() else readResult()
          if (peek() == ',') pos++
        }
        pos++
        values
      }
      else -> throw IllegalArgumentException("Bad value in $text")
    }

    fun readCString(): String {
      if (next() != '"') throw IllegalArgumentException("Expected a string in $text")
      val result = StringBuilder()
      while (true) {
        when (val c = next()) {
          '"' -> return result.toString()
          '\\' -> when (val e = next()) {
            'n' -> result.append('\n')
            't' -> result.append('\t')
            'r' -> result.append('\r')
            else -> result.append(e)
          }
          else -> result.append(c)
        }
      }
    }
  }
}
