// Stand-in for the generated protocol model of one change of a patch.
package com.jetbrains.rd.ide.model

interface RdPatchFeature
