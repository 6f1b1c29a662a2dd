package com.jetbrains.rdclient.requests

/** Where a request is: its local effect applied and the backend asked, done, or cancelled and done. */
enum class RequestStatus { EXECUTING, COMPLETED, CANCELLED_COMPLETED }
