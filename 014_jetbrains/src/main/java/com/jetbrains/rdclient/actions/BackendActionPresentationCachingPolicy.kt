package com.jetbrains.rdclient.actions

/** Implemented by actions whose backend presentation may be cached only in some places. */
interface BackendActionPresentationCachingPolicy {
  fun shouldCachePresentation(place: String): Boolean
}
