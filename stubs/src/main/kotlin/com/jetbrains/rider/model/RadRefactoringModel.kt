// Stand-in for the protocol model of the language backend's refactorings: `moveFile` tells it of a file move.
package com.jetbrains.rider.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdReactiveBase
import com.jetbrains.rd.ide.model.Solution

class RadRefactoringModel : RdReactiveBase() {
  val moveFile = RdCall<RadMoveFileInfo, Unit>()

  override fun bind(protocol: IProtocol) {
    super.bind(protocol)
    moveFile.bind(protocol)
  }
}

val Solution.radRefactoringModel: RadRefactoringModel get() = getOrCreateExtension(RadRefactoringModel::class.java) { RadRefactoringModel() }
