// Stand-in for the protocol model of the result of a build or build step.
package com.jetbrains.rd.ide.model

enum class BuildResultKindModel { Success, Failure, Skipped, Other }
