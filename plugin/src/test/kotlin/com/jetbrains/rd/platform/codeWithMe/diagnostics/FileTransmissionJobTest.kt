/*
 * Checks that constructing a FileTransmissionHandler on a fresh FileTransmissionModel throws a
 * LinkageError, and terminates its lifetime afterwards whatever happens.
 */
package com.jetbrains.rd.platform.codeWithMe.diagnostics

import com.jetbrains.rd.ide.model.FileTransmissionModel
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class FileTransmissionJobTest {
  @Test
  fun `the file transmission handler reaches its string table`() {
    val lifetime = LifetimeDefinition()
    try {
      assertThrows<LinkageError> { FileTransmissionHandler(lifetime, FileTransmissionModel()) }
    }
    finally {
      lifetime.terminate()
    }
  }
}
