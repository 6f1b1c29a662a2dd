// Stand-in for the language backend product's project model entities in the workspace model: each file or folder of
// the solution (the project's folder) is one, under the id the backend knows it by (ProjectModelEntityIds).
package com.jetbrains.rider.projectView.workspace

data class ProjectModelEntity(val path: String)
