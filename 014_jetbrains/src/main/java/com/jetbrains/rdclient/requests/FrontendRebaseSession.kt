package com.jetbrains.rdclient.requests

/** One rebase of the client's requests on a backend answer: the requests rolled back, to be rolled forward again. */
class FrontendRebaseSession {
  internal val revertedRequests = ArrayDeque<FrontendAsyncRequest>()
}
