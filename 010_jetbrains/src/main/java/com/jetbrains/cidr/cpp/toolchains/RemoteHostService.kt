/*
 * Caches one HostMachine per combination of project, host data, path mapper and file at
 * application level; the caller's block builds it only when no entry exists. Entries with a
 * project are removed when that project's RemoteHostProjectDisposable is disposed. This class
 * never removes entries whose project is null.
 */
package com.jetbrains.cidr.cpp.toolchains

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.util.PathMapper
import com.jetbrains.cidr.system.HostData
import com.jetbrains.cidr.system.HostMachine
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

@Service(Service.Level.APP)
class RemoteHostService {

  companion object {
    @JvmStatic
    val instance: RemoteHostService
      get() = service()
  }

  private data class RemoteHostInfo(
    val hostData: HostData,
    val pathMapper: PathMapper,
    val project: Project?,
    val file: File?
  )

  private val remoteHosts: MutableMap<RemoteHostInfo, HostMachine> = ConcurrentHashMap()

  fun computeIfAbsent(project: Project?,
                      hostData: HostData,
                      file: File?,
                      pathMapper: PathMapper,
                      block: () -> HostMachine): HostMachine {
    val key = RemoteHostInfo(hostData = hostData, pathMapper = pathMapper, project = project, file = file)
    /**
     * The disposer is registered inside the mapping function, so it happens once per new key.
     * Data-class equality lets keys with equal fields share one entry.
     */
    return remoteHosts.computeIfAbsent(key) { key ->
      project?.service<RemoteHostProjectDisposable>()?.let { parentDisposable ->
        Disposer.register(parentDisposable, Disposable {
          remoteHosts.remove(key)
        })
      }
      block()
    }
  }
}
