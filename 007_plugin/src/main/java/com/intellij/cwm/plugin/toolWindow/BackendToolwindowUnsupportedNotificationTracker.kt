/*
 * Adds a warning header to tool windows whose backend mode is reported as unsupported, but only
 * while the project has followers. Construction subscribes to three sources. Tool-window-shown
 * events add the header as each window opens. The first follower adds headers to every window, and
 * losing all followers strips them. The session turning off clears the per-decorator dismissal
 * flag stored under KEY, which closing a header sets and which stops addNotification from showing
 * it again.
 */
package com.intellij.cwm.plugin.toolWindow

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.CodeWithMeBackendBundle
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ex.ToolWindowEx
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import com.intellij.toolWindow.InternalDecoratorImpl
import com.intellij.ui.ClientProperty
import com.intellij.ui.EditorNotificationPanel
import com.intellij.util.ui.JBUI
import com.jetbrains.rd.platform.util.lifetime
import com.jetbrains.rd.util.reactive.whenFalse
import com.jetbrains.rdserver.toolWindow.BackendToolWindowModeProvider

/**
 * Shows the notification in a toolwindow if its mode is unsupported by the Backend.
 */
internal class BackendToolwindowUnsupportedNotificationTracker(val project: Project) {
    /**
     * encodedStrings is filled once when the companion initialises, and decodeString turns one
     * entry into text, caching it in decodedStrings.
     */
    companion object {
        /**
         * Indexed by the low byte of an encoded entry's first char; the value found is subtracted
         * from both rolling keys in decodeString.
         */
        private val SUBSTITUTION = intArrayOf(
            59, 142, 163, 16, 174, 93, 235, 40, 110, 96, 136, 112, 120, 228, 19, 26,
            248, 175, 32, 219, 88, 214, 172, 134, 97, 1, 196, 12, 67, 125, 70, 10,
            23, 45, 216, 17, 191, 211, 189, 184, 116, 83, 13, 138, 253, 166, 61, 137,
            178, 226, 198, 154, 76, 49, 35, 114, 117, 119, 238, 91, 217, 187, 202, 135,
            65, 74, 30, 173, 168, 188, 21, 215, 250, 25, 15, 53, 221, 8, 149, 224,
            179, 0, 89, 160, 100, 129, 99, 147, 195, 52, 242, 210, 232, 109, 98, 177,
            122, 243, 50, 14, 133, 72, 144, 55, 54, 161, 254, 77, 182, 186, 39, 18,
            167, 27, 190, 225, 108, 245, 156, 231, 113, 66, 22, 5, 246, 58, 78, 170,
            29, 94, 227, 42, 9, 218, 87, 233, 234, 3, 197, 157, 141, 84, 79, 185,
            183, 2, 103, 229, 71, 220, 204, 240, 36, 48, 139, 90, 24, 145, 239, 207,
            38, 150, 126, 92, 180, 201, 86, 230, 11, 169, 68, 111, 164, 165, 47, 56,
            143, 140, 208, 206, 63, 255, 81, 7, 252, 34, 95, 194, 64, 159, 171, 121,
            43, 57, 209, 155, 115, 249, 241, 31, 244, 127, 28, 200, 193, 152, 41, 80,
            212, 130, 176, 151, 181, 205, 153, 192, 46, 223, 44, 4, 102, 124, 101, 123,
            60, 107, 237, 148, 62, 158, 105, 199, 213, 51, 37, 106, 73, 131, 20, 118,
            247, 222, 82, 85, 69, 251, 162, 146, 236, 75, 132, 104, 33, 6, 203, 128
        )

        /**
         * Char i of a chunk is xored with seed xor CHUNK_MASKS[i % 7], so the mask pattern repeats
         * every 7 chars.
         */
        private val CHUNK_MASKS = intArrayOf(21, 72, 116, 76, 79, 67, 53)

        // Encoded string table: unpacked once here, each entry decoded on first use
        private val encodedStrings: Array<String?> = arrayOfNulls<String>(8).also { table ->
            val count = unpackStrings("", 7, 46, table, 0)
            unpackStrings("", 30, 97, table, count)
        }

        private val decodedStrings = arrayOfNulls<String>(8)

        /**
         * Set on a decorator when the user closes its header, checked in addNotification, removed
         * when the session turns off.
         */
        val KEY: Key<Boolean> = Key.create<Boolean>(decodeString(1041279310, 1041292978, 1041270387))

        // Splits length-prefixed chunks out of the data and unmasks each of them
        private fun unpackStrings(data: String, firstLength: Int, seed: Int, target: Array<String?>, start: Int): Int {
            // Returns the next free slot in target, so a second call can append after the first by
            // passing this value as start.
            var count = start
            var length = firstLength
            var pos = 0
            // Each chunk after the first is preceded by one char whose code is its length; the
            // first length comes from firstLength.
            while (true) {
                val chars = data.substring(pos, pos + length).toCharArray()
                for (i in chars.indices) {
                    chars[i] = (chars[i].code xor (seed xor CHUNK_MASKS[i % 7])).toChar()
                }
                target[count++] = String(chars).intern()
                pos += length
                if (pos >= data.length) return count
                length = data[pos].code
                pos++
            }
        }

        private fun decodeString(id: Int, keyMix: Int, seed: Int): String {
            // Only the low 16 bits of the three numbers combined choose the slot, which must fall
            // below the array size of 8.
            val index = (id xor seed xor 0x2f3b) and 0xffff
            decodedStrings[index]?.let { return it }
            val chars = encodedStrings[index]!!.toCharArray()
            val offset = SUBSTITUTION[chars[0].code and 0xff]
            val mixed = keyMix xor seed
            var evenKey = (mixed and 0xff) - offset
            // Subtraction wraps into 0..255: a low byte of 10 with offset 30 gives -20, which
            // becomes 236.
            if (evenKey < 0) evenKey += 256
            var oddKey = ((mixed and 0xffff) ushr 8) - offset
            if (oddKey < 0) oddKey += 256
            // Even and odd positions use separate keys, and each key is then rotated right by 3
            // bits within a byte and mixed with the char just decoded. Each output char therefore
            // depends on the earlier ones of the same parity; for example, 0x81 rotates to 0x30.
            for (i in chars.indices) {
                if (i % 2 == 0) {
                    chars[i] = (chars[i].code xor evenKey).toChar()
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                }
                else {
                    chars[i] = (chars[i].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                }
            }
            val decoded = String(chars).intern()
            decodedStrings[index] = decoded
            return decoded
        }
    }

    init {
        val session: ClientProjectSession = ClientSessionsManager.getProjectSession(project, ClientId.localId)!!

        // Covers windows opened after followers already exist; windows open at that moment are
        // handled by the followers handler below.
        project.messageBus.connect().subscribe(ToolWindowManagerListener.TOPIC, object : ToolWindowManagerListener {
            override fun toolWindowShown(toolWindow: ToolWindow) {
                if (!hasFollowers()) {
                    return
                }

                val mode = BackendToolWindowModeProvider.getBackendToolWindowMode(toolWindow.id, session)
                if (mode.isUnsupported()) {
                    addNotification(toolWindow)
                }
            }
        })

        // Tracks whether headers were pushed to all windows, so a rescan happens only when
        // crossing between no followers and some.
        var shown = false
        UserManager.getInstance(project).followers.advise(project.lifetime) {
            val hasFollowers = hasFollowers()
            if (hasFollowers) {
                if (!shown) {
                    shown = true
                    val toolWindowManager = ToolWindowManager.getInstance(project)
                    for (id in toolWindowManager.toolWindowIds) {
                        val window: ToolWindow = toolWindowManager.getToolWindow(id) ?: continue

                        val mode = BackendToolWindowModeProvider.getBackendToolWindowMode(id, session)
                        if (mode.isUnsupported())
                            addNotification(window)
                    }
                }
            }
            else {
                // removeNotification leaves KEY untouched, so a dismissed window stays dismissed
                // when followers return.
                if (shown) {
                    shown = false
                    ToolWindowManager.getInstance(project).toolWindowIds
                        .mapNotNull(ToolWindowManager.getInstance(project)::getToolWindow)
                        .forEach {
                            removeNotification(it)
                        }
                }
            }
        }

        // Clearing KEY here lets a header dismissed earlier appear again in a later session.
        UserManager.getInstance(project).sessionEnabled.whenFalse(project.lifetime) {
            ToolWindowManager.getInstance(project).toolWindowIds
                .mapNotNull(ToolWindowManager.getInstance(project)::getToolWindow)
                .filter { it.contentManagerIfCreated != null }
                .mapNotNull { (it as? ToolWindowEx)?.decorator as? InternalDecoratorImpl }
                .forEach { ClientProperty.remove(it, KEY) }
        }
    }

    private fun hasFollowers(): Boolean {
        return UserManager.getInstance(project).followers.any()
    }

    private fun addNotification(window: ToolWindow) {
        // Windows without created content get no header; toolWindowShown reconsiders them when
        // they open.
        if (window.contentManagerIfCreated == null) return
        val decorator = ((window as? ToolWindowEx)?.decorator) as? InternalDecoratorImpl ?: return

        if (ClientProperty.get(decorator, KEY) == true) {
            return
        }

        // An existing header of any other kind is kept; the notification only fills an empty
        // header slot.
        if (decorator.headerComponent == null) {
            decorator.headerComponent = MyNotification().apply {
                setText(CodeWithMeBackendBundle.message(decodeString(-117147228, -117156891, -117156195)))
                toolTipText = CodeWithMeBackendBundle.message(decodeString(-117147227, -117160530, -117156195))
                setCloseAction {
                    val headerComponent = decorator.headerComponent
                    // If the header was replaced since this panel was created, closing changes
                    // nothing and KEY stays unset.
                    if (headerComponent !is MyNotification) {
                        return@setCloseAction
                    }
                    ClientProperty.put(decorator, KEY, true)
                    decorator.headerComponent = null
                }
            }
        }
    }

    private fun removeNotification(window: ToolWindow) {
        if (window.contentManagerIfCreated == null) return
        val decorator = ((window as? ToolWindowEx)?.decorator) as? InternalDecoratorImpl ?: return

        // Only this tracker's own header is cleared, recognised by type, so headers set by other
        // code survive.
        if (decorator.headerComponent is MyNotification) {
            decorator.headerComponent = null
        }
    }

    /**
     * A dedicated subclass so the is-checks can tell this tracker's header apart, shown with the
     * warning background colour.
     */
    private class MyNotification : EditorNotificationPanel(JBUI.CurrentTheme.Validator.warningBackgroundColor())
}
