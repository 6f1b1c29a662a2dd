/*
 * Utils has a private constructor and no members, so other code cannot create it.
 */
package com.jetbrains.rd.platform.codeWithMe.session2

class Utils private constructor()
