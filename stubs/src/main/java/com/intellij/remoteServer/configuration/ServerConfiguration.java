// Stand-in for the host's settings of one remote server.
package com.intellij.remoteServer.configuration;

public abstract class ServerConfiguration {
}
