package com.intellij.clion.embedded.execution.wizard

import com.intellij.execution.configurations.PathEnvironmentVariableUtil
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.JDOMUtil
import java.io.File
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel
import javax.swing.tree.TreeModel

/**
 * The J-Link GDB server program: where it is installed, and the MCUs its devices list (JLinkDevices.xml beside it) knows.
 */
object JLinkServer {
  const val DEFAULT_GDBSERVER_NAME: String = "JLinkGDBServerCLExe"
  private const val DEVICES_FILE = "JLinkDevices.xml"
  private val INSTALL_FOLDERS = listOf("/opt/SEGGER/JLink", "/usr/local/SEGGER/JLink", "/Applications/SEGGER/JLink")

  /** Interface speeds in kHz the server takes (`-speed`). */
  val SPEEDS: Array<String> = arrayOf("auto", "adaptive", "100", "400", "1000", "2000", "4000", "8000", "12000", "15000", "20000", "50000")

  /** The server program: found on PATH, else in a usual install folder; null when there is none. */
  fun findDefaultGdbserverLocation(): String? {
    PathEnvironmentVariableUtil.findExecutableInPathOnAnyOS(DEFAULT_GDBSERVER_NAME)?.let { return it.path }
    return INSTALL_FOLDERS.map { File(it, DEFAULT_GDBSERVER_NAME) }.firstOrNull { it.canExecute() }?.path
  }

  /** The MCUs of the devices list beside the server program, by vendor (`<Device><ChipInfo Vendor=".." Name=".."/></Device>`). */
  fun readDevicesList(): TreeModel {
    val root = DefaultMutableTreeNode("J-Link")
    val file = findDefaultGdbserverLocation()?.let { File(File(it).canonicalFile.parentFile, DEVICES_FILE) }
    if (file != null && file.isFile) {
      try {
        val devices = JDOMUtil.load(file.toPath()).getChildren("Device").mapNotNull { it.getChild("ChipInfo") }
          .mapNotNull { info -> info.getAttributeValue("Name")?.let { Device(info.getAttributeValue("Vendor") ?: "", it) } }
        devices.groupBy { it.vendor }.toSortedMap(String.CASE_INSENSITIVE_ORDER).forEach { (vendor, vendorDevices) ->
          val vendorNode = DefaultMutableTreeNode(vendor)
          vendorDevices.sortedBy { it.mcuName.lowercase() }.forEach { vendorNode.add(DefaultMutableTreeNode(it, false)) }
          root.add(vendorNode)
        }
      }
      catch (e: Exception) {
        Logger.getInstance(JLinkServer::class.java).warn("Cannot read $file", e)
      }
    }
    return DefaultTreeModel(root)
  }
}
