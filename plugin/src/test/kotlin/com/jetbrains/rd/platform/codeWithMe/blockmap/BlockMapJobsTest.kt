/*
 * Checks that registering a source folder with IndexManager, and merging a release with DirMerger,
 * both throw a LinkageError.
 */
package com.jetbrains.rd.platform.codeWithMe.blockmap

import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

/** The directory index and the directory merge stop at their empty string tables. */
class BlockMapJobsTest {
  @Test
  fun `indexing a directory reaches the index manager's string table`(@TempDir dir: Path) {
    val source = Files.createDirectories(dir.resolve("source"))
    Files.writeString(source.resolve("a.txt"), "content")
    // The source folder holds one file so register has content to index, and the index folder is a
    // separate path in the temp dir.
    assertThrows<LinkageError> { IndexManager(dir.resolve("indexes").toString()).register(source.toString()) }
  }

  @Test
  fun `merging a release reaches the merger's string table`(@TempDir dir: Path) {
    // This is a JVM-wide system property, so it stays set for later tests in the same run.
    System.setProperty(ReleaseGetter.RELEASE_SERVER_PROPERTY, "http://127.0.0.1:1")
    assertThrows<LinkageError> { DirMerger(emptyMap(), DesiredVersion("product", "1.0"), dir.toString()).merge() }
  }
}
