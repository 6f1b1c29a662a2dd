package com.jetbrains.rider.completion

/** How the client opens completion on typing: the platform's way, or not at all. */
enum class AutoPopupFrontendSupportPolicy { GENERIC_IJ, DISABLED }

/** Whether the backend's opinion on opening completion on typing counts. */
enum class AutoPopupBackendSupportPolicy { IGNORE_BACKEND, ASK_BACKEND }
