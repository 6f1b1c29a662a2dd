package com.jetbrains.rdclient.requests

/** Whether a patch is applied, or undone. */
enum class PatchItemOperationType { Perform, Rollback }
