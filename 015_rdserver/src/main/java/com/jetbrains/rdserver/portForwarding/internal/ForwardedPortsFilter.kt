/*
 * Picks forwarded ports out of a list by direction and by port number, keeping the input order and
 * building a new list each time. Direct matches are ports whose configuration counts as global or
 * per-client direct, while reversed matches are only per-client reversed ports. The public entry
 * points dispatch on PortDirectionType to private extension filters that add a target or
 * counterpart number check. The backend and frontend filters join one direct and one reversed
 * filter.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientDirectForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort

internal object ForwardedPortsFilter {
  private val logger = Logger.getInstance(ForwardedPortsFilter::class.java)

  /**
   * The when covers both enum values with no else, so a new direction value would stop this from
   * compiling until a branch is added.
   */
  fun List<ForwardedPort>.filterPortsByDirection(direction: PortDirectionType): List<ForwardedPort> {
    return when (direction) {
      PortDirectionType.DIRECT -> filterDirectForwardedPorts()
      PortDirectionType.REVERSED -> filterReverseForwardedPorts()
    }
  }

  fun List<ForwardedPort>.filterDirectForwardedPorts(): List<ForwardedPort> {
    return buildList {
      for (portForwarding in this@filterDirectForwardedPorts) {
        // Global ports are grouped with the direct ones. The reversed filter never checks for
        // global ports.
        val shouldAdd = portForwarding.configuration.isGlobalForwardedPort()
          || portForwarding.configuration.isPerClientDirectForwardedPort()

        if (shouldAdd) {
          add(portForwarding)
        }
      }
    }
  }

  fun List<ForwardedPort>.filterReverseForwardedPorts(): List<ForwardedPort> {
    return buildList {
      for (portForwarding in this@filterReverseForwardedPorts) {
        // Only the per-client reversed check decides. An empty input list gives an empty result.
        val shouldAdd = portForwarding.configuration.isPerClientReversedForwardedPort()
        if (shouldAdd) {
          add(portForwarding)
        }
      }
    }
  }

  /**
   * Dispatches to the target-number filter for the chosen direction, so only ports of that
   * direction are compared.
   */
  fun filterForwardedPortsByTargetPortNumber(
    ports: List<ForwardedPort>,
    portDirectionType: PortDirectionType,
    targetPortNumber: Int,
  ): List<ForwardedPort> {
    return when (portDirectionType) {
      PortDirectionType.DIRECT -> ports.filterDirectPortsByTargetPortNumber(targetPortNumber)
      PortDirectionType.REVERSED -> ports.filterReversePortsByTargetPortNumber(targetPortNumber)
    }
  }

  /**
   * Same dispatch as above, but the port number is compared with counterpartPortNumber instead.
   */
  fun filterForwardedPortsByCounterpartPortNumber(
    ports: List<ForwardedPort>,
    portDirectionType: PortDirectionType,
    counterpartPortNumber: Int,
  ): List<ForwardedPort> {
    return when (portDirectionType) {
      PortDirectionType.DIRECT -> ports.filterDirectPortsByCounterpartPortNumber(counterpartPortNumber)
      PortDirectionType.REVERSED -> ports.filterReversePortsByCounterpartPortNumber(counterpartPortNumber)
    }
  }

  /**
   * Gathers ports whose backend side is portNumber: the target of a direct port or the counterpart
   * of a reversed one. For example, 8080 returns direct ports targeting 8080, followed by reversed
   * ports whose counterpart is 8080.
   */
  fun filterBackendForwardedPorts(ports: List<ForwardedPort>, portNumber: Int): List<ForwardedPort> {
    return ports.filterDirectPortsByTargetPortNumber(portNumber) + ports.filterReversePortsByCounterpartPortNumber(portNumber)
  }

  /**
   * Mirror of the backend filter: the counterpart of a direct port or the target of a reversed
   * one, with direct matches listed first.
   */
  fun filterFrontendForwardedPorts(ports: List<ForwardedPort>, portNumber: Int): List<ForwardedPort> {
    return ports.filterDirectPortsByCounterpartPortNumber(portNumber) + ports.filterReversePortsByTargetPortNumber(portNumber)
  }

  private fun List<ForwardedPort>.filterDirectPortsByTargetPortNumber(targetPortNumber: Int): List<ForwardedPort> {
    return buildList {
      for (portForwarding in this@filterDirectPortsByTargetPortNumber) {
        // The parentheses are needed because && binds tighter than ||. Without them, every global
        // port would match whatever its target number.
        val shouldAdd = (portForwarding.configuration.isGlobalForwardedPort()
          || portForwarding.configuration.isPerClientDirectForwardedPort())
          && portForwarding.targetPortNumber == targetPortNumber

        if (shouldAdd) {
          add(portForwarding)
        }
      }
    }
  }

  private fun List<ForwardedPort>.filterDirectPortsByCounterpartPortNumber(counterpartPortNumber: Int): List<ForwardedPort> {
    return buildList {
      for (portForwarding in this@filterDirectPortsByCounterpartPortNumber) {
        // Parenthesised for the same reason, so global ports must also match the counterpart
        // number.
        val shouldAdd = (portForwarding.configuration.isGlobalForwardedPort()
          || portForwarding.configuration.isPerClientDirectForwardedPort())
          && portForwarding.counterpartPortNumber == counterpartPortNumber

        if (shouldAdd) {
          add(portForwarding)
        }
      }
    }
  }

  private fun List<ForwardedPort>.filterReversePortsByTargetPortNumber(targetPortNumber: Int): List<ForwardedPort> {
    return buildList {
      for (portForwarding in this@filterReversePortsByTargetPortNumber) {
        // Both conditions must hold: the port is per-client reversed and its target equals the
        // requested number.
        val shouldAdd = portForwarding.configuration.isPerClientReversedForwardedPort()
          && portForwarding.targetPortNumber == targetPortNumber

        if (shouldAdd) {
          add(portForwarding)
        }
      }
    }
  }

  private fun List<ForwardedPort>.filterReversePortsByCounterpartPortNumber(counterpartPortNumber: Int): List<ForwardedPort> {
    return buildList {
      for (portForwarding in this@filterReversePortsByCounterpartPortNumber) {
        // A reversed port whose counterpart equals the number is kept, whatever its target is.
        val shouldAdd = portForwarding.configuration.isPerClientReversedForwardedPort()
          && portForwarding.counterpartPortNumber == counterpartPortNumber

        if (shouldAdd) {
          add(portForwarding)
        }
      }
    }
  }
}
