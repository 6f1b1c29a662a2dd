// Stand-in for the platform's conversion of a data context into the model the backend rebuilds it from.
package com.jetbrains.rd.actions

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.jetbrains.rd.ide.model.DataContextModel

object RdDataContextManager {
  fun createDataContextModel(dataContext: DataContext): DataContextModel =
    DataContextModel(dataContext.getData(CommonDataKeys.PROJECT)?.name, dataContext.getData(CommonDataKeys.VIRTUAL_FILE)?.path)
}
