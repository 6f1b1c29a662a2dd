/*
 * Deletes the wrapped file when called as a suspending function.
 */
package com.jetbrains.thinclient.actions.internal

import java.io.File

internal class DeleteTransferFile(private val file: File) {
  suspend operator fun invoke() {
    file.delete()
  }
}
