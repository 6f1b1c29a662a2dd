// Stand-in for the Docker plug-in's connection through a WSL distribution: the distribution id kept in the settings.
package com.intellij.docker.connection

import com.intellij.docker.DockerCloudConfiguration

/** The WSL distribution id of a connection made through WSL (its configurator id is `wsl:<distribution>`). */
fun getWSLId(account: DockerCloudConfiguration): String? =
  account.customConfiguratorId?.takeIf { it.startsWith(DockerConnectionConfigurator.WSL_ID + ":") }?.substringAfter(':')
