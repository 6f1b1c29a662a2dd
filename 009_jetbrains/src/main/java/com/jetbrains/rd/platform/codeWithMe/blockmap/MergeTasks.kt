package com.jetbrains.rd.platform.codeWithMe.blockmap

import java.io.RandomAccessFile
import java.nio.file.Paths
import java.util.concurrent.RecursiveAction
import java.util.concurrent.RecursiveTask

/** Downloads one release file. */
class DownloadFile(private val fileName: String, private val releaseGetter: ReleaseGetter) : RecursiveTask<ByteArray>() {
  override fun compute(): ByteArray = releaseGetter.get(fileName)
}

/** Gives the output file of [fileInfo] its final size. */
class CreateFileTask(private val fileInfo: FileInfo, private val outputPath: String) : RecursiveAction() {
  override fun compute() {
    RandomAccessFile(Paths.get(outputPath, fileInfo.name).toFile(), "rw").use { it.setLength(fileInfo.size) }
  }
}

/** Writes the blocks of [fileInfo] that only the release has, fetched from it, into the output file. */
class NetFileTask(
  private val fileInfo: FileInfo,
  private val remoteChunks: List<Chunk>,
  private val hashChunkMap: Map<String, Chunk>,
  private val releaseGetter: ReleaseGetter,
  private val outputPath: String,
) : RecursiveAction() {
  override fun compute() {
    RandomAccessFile(Paths.get(outputPath, fileInfo.name).toFile(), "rw").use { output ->
      for (chunk in remoteChunks) {
        val releaseChunk = hashChunkMap[chunk.hash] ?: throw RuntimeException("The release has no block ${chunk.hash} of ${fileInfo.name}")
        output.seek(chunk.offset)
        output.write(releaseGetter.getChunk(releaseChunk))
      }
    }
  }
}

/** Copies the blocks of [fileInfo] that a local directory holds into the output file. */
class CopyChunksFromFileTask(
  private val localDirs: Map<String, DirBlockMap>,
  private val dirBlockMap: DirBlockMap,
  private val localChunkMap: Map<String, LocalChunk>,
  private val fileInfo: FileInfo,
  private val outputPath: String,
) : RecursiveAction() {
  override fun compute() {
    RandomAccessFile(Paths.get(outputPath, fileInfo.name).toFile(), "rw").use { output ->
      for (chunk in fileInfo.chunks) {
        val local = localChunkMap[chunk.hash] ?: continue
        val bytes = ByteArray(local.chunk.length)
        RandomAccessFile(local.file.toFile(), "r").use { input ->
          input.seek(local.chunk.offset)
          input.readFully(bytes)
        }
        output.seek(chunk.offset)
        output.write(bytes)
      }
    }
  }
}
