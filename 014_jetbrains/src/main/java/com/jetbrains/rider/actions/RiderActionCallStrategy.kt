package com.jetbrains.rider.actions

/**
 * Where an action runs for an element: only on the backend, only on the frontend, or on one side first with the
 * other as fallback.
 */
enum class RiderActionCallStrategy {
  BACKEND_ONLY,
  BACKEND_FIRST,
  FRONTEND_FIRST,
  FRONTEND_ONLY,
}
