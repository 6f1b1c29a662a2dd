/*
 * Keeps the registry of users in a shared session and of who follows whom, as reactive maps other
 * code can watch. registerUser adds a user model, a properties object and a color bucket, and ties
 * their removal, plus any follow links involving the user, to the lifetime it is given. Each model
 * put into users flows into connectableUsers, and that entry's connected flag is piped into the
 * user's properties. followers holds one entry per follower, so a user follows at most one other
 * user; registerFollower collapses a one-step chain and reports it through onFollowingRetargeted.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.control.CodeWithMeColors
import com.intellij.cwm.plugin.common.users.ConnectableUser
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IViewableMap
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableMap
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.rdserver.BackendUserSettings

abstract class FollowMeManager(private val lifetime: Lifetime) {

    private var nextId = 0

    /**
     * Subclasses decide how to check the thread; registration, lookups and follower changes call
     * this first, because the plain maps below are mutated without locking.
     */
    protected abstract fun assertIsDispatchThread()

    // region followed users list

    private val myUsers = ViewableMap<ClientId, RdUserModel>()
    private val myUserProperties = ViewableMap<RdUserId, RdUserProperties>()
    /**
     * Maps a follower to the user it follows; the key is the follower, so a new follow replaces
     * the old one.
     */
    private val myFollowers = ViewableMap<ClientId, ClientId>()
    private val myConnectableUsers = ViewableMap<ClientId, ConnectableUser>()

    val users: IViewableMap<ClientId, RdUserModel>
        get() = myUsers

    val connectableUsers: IViewableMap<ClientId, ConnectableUser>
        get() = myConnectableUsers

    /**
     * Snapshot taken at call time, keeping only entries whose connected flag is currently true;
     * later changes to the flags are not reflected in the returned map.
     */
    val connectedUsers: Map<ClientId, ConnectableUser>
        get() = myConnectableUsers.toMap().filter { (k, v) ->
            v.connected.value
        }

    val userProperties: IViewableMap<RdUserId, RdUserProperties>
        get() = myUserProperties

    val telephonyUsersCounter = OptProperty(0)

    init {
        // Adding or removing a model in myUsers adds or removes the matching ConnectableUser, so
        // the two maps keep the same keys without registerUser touching myConnectableUsers itself.
        myUsers.flowInto(lifetime, myConnectableUsers) { rdUserModel ->
            createConnectableUser(rdUserModel)
        }
    }

    /**
     * Buckets held by registered users, passed to the color calculation so it can see which are
     * taken; one bucket is added per registration and removed on that user's termination.
     */
    private val occupiedColorBuckets = mutableListOf<Int>()


    protected fun initializeHostUser(lifetime: Lifetime) {
        registerUser(lifetime, ClientId.localId, BackendUserSettings.hostUserName)
    }

    private fun createConnectableUser(rdUserModel: RdUserModel): ConnectableUser {
        // Every connectable user starts as connected; nothing here sets it to false.
        val connected = Property(true)
        return ConnectableUser(rdUserModel, connected)
    }

    fun registerUser(lifetime: Lifetime, clientId: ClientId, userName: String) {
        val key = 1404286886
        assertIsDispatchThread()

        // A client may be registered once per lifetime; a second registration with the same id is
        // rejected when assertions are enabled.
        assert(clientId !in users) {
            decryptString(-1404281125, 1404275324, key) + clientId
        }

        val colorBucket = CodeWithMeColors.calculateColorBucketForUser(userName, occupiedColorBuckets)
        occupiedColorBuckets.add(colorBucket)

        val rdUserId = RdUserId(clientId.value)
        val properties = RdUserProperties()

        // The view is set up before the model is inserted, so it sees the new entry when the
        // flowInto in init creates it. Entries for other clients are skipped. The flow is bound to
        // the entry's lifetime, so it stops when the user is removed.
        connectableUsers.view(lifetime) { connectableUserLifetime, entry ->
            if (entry.key.value != rdUserId.clientIdValue) {
                return@view
            }
            entry.value.connected.flowInto(connectableUserLifetime, properties.connected)
        }
        myUserProperties[rdUserId] = properties

        val user = RdUserModel(rdUserId, userName, colorBucket)
        // Inserting here triggers both the ConnectableUser creation and the view above.
        myUsers[clientId] = user
        LOG.info(decryptString(-1404281126, 1404295594, key) + userName +
                decryptString(-1404281127, 1404279173, key) + clientId.value)

        // All cleanup for this user runs when the caller's lifetime ends, so the caller never
        // calls a separate unregister method.
        lifetime.onTermination {
            val terminationKey = 443634380
            assertIsDispatchThread()
            assert(clientId in users) {
                decryptString(-443630680, 443638684, terminationKey) + clientId.value
            }
            LOG.info(decryptString(-443630677, 443624575, terminationKey) + userName +
                    decryptString(-443630678, 443625985, terminationKey) + clientId.value)
            // List.remove drops only the first equal value, so if two users got the same bucket,
            // one entry stays for the other.
            occupiedColorBuckets.remove(colorBucket)

            myUsers.remove(clientId)
            myUserProperties.remove(rdUserId)
            // Drops the link in which the leaving user was the follower; the loop below drops
            // links in which it was followed.
            myFollowers.remove(clientId)

            // remove all followers for the disconnected client
            val followers = myFollowers.toList()
            for (follower in followers) {
                if (follower.second == clientId) {
                    myFollowers.remove(follower.first)
                }
            }
        }
    }

    fun getUser(clientId: ClientId): RdUserModel {
        assertIsDispatchThread()
        users[clientId]?.let {
            return it
        }
        // A missing user is a hard error (IllegalStateException), unlike
        // getUserProperties(RdUserId), which returns null.
        error(decryptString(-1817562885, 1817570776, 1817565578) + clientId)
    }

    fun getUserProperties(rdUserId: RdUserId): RdUserProperties? {
        assertIsDispatchThread()

        return userProperties[rdUserId]
    }

    @Deprecated("Do not use. To be removed after ClientId -> RdUserId")
    fun getUserProperties(clientId: ClientId): RdUserProperties {
        assertIsDispatchThread()
        // Builds the RdUserId from the client id value, the same way registerUser keys the
        // properties map.
        val rdUserId = RdUserId(clientId.value)
        userProperties[rdUserId]?.let {
            return it
        }
        error(decryptString(-1642420543, 1642404482, 1642418098) + clientId)
    }

    fun registerFollower(who: ClientId, whom: ClientId) {
        val key = 561206489
        assertIsDispatchThread()

        assert(who != whom) {
            decryptString(-561201747, 561197559, key) + who
        }

        val followerUser = getUser(who)
        val whomUser = getUser(whom)
        LOG.info(decryptString(-561201746, 561196766, key) + followerUser.name +
                decryptString(-561201745, -561205202, key) + who +
                decryptString(-561201744, -561211678, key) + whomUser.name +
                decryptString(-561201743, 561214997, key) + whom)

        // Reads whom's own target before the new link is written, to detect a chain. For example,
        // if B follows C and A now follows B, oldWho is C.
        val oldWho = followers[whom]

        myFollowers[who] = whom

        if (oldWho == null) return
        // If whom already follows who, the pair follow each other and the direct link is kept.
        if (oldWho == who) return

        // Otherwise who is pointed one step further along, to whom's target: in the example, A
        // ends up following C, and the hook gets C, A and B's model. Only one step is resolved,
        // not a longer chain.
        myFollowers[who] = oldWho
        onFollowingRetargeted(oldWho, who, whomUser)
    }

    protected abstract fun onFollowingRetargeted(transitiveFollowId: ClientId, who: ClientId, whomUser: RdUserModel)

    fun unregisterFollower(who: ClientId) {
        val key = 1596159795
        assertIsDispatchThread()
        val user = getUser(who)
        LOG.info(decryptString(-1596154279, -1596153495, key) + user.name +
                decryptString(-1596154274, -1596159457, key) + who +
                decryptString(-1596154273, -1596141880, key))
        // Removing an absent key does nothing, but getUser above still requires who to be
        // registered.
        myFollowers.remove(who)
    }

    val followers: IViewableMap<ClientId, ClientId>
        get() = myFollowers

    fun isHostFollowingClient(whom: ClientId): Boolean {
        return isFollowing(ClientId.localId, whom)
    }

    fun isClientFollowingHost(who: ClientId): Boolean {
        return isFollowing(who, ClientId.localId)
    }

    fun isFollowing(who: ClientId, whom: ClientId): Boolean {
        return followers[who] == whom
    }

    /**
     * True only when each user follows the other. If user1 does not follow user2, the result is
     * false without checking the reverse link.
     */
    fun isFullSyncBetween(user1: ClientId, user2: ClientId): Boolean {
        if (!isFollowing(user1, user2)) return false
        if (isFollowing(user2, user1)) return true
        return false
    }

    fun isFullSyncBetweenHostAndClient(client: ClientId): Boolean {
        if (!isFollowing(ClientId.localId, client)) return false
        if (isFollowing(client, ClientId.localId)) return true
        return false
    }

    /**
     * Scans every follow link on each call, so the cost grows with the number of followers.
     */
    fun getFollowers(whom: ClientId): List<ClientId> {
        return followers.filter { it.value == whom }.map { it.key }.toList()
    }

    fun getFollowersWithoutHost(whom: ClientId): List<ClientId> {
        return getFollowers(whom).filter { it != ClientId.localId }.toList()
    }

    /**
     * Log messages and assertion texts in this class are built from decryptString results rather
     * than plain literals.
     */
    companion object {
        fun getInstance(project: Project): FollowMeManager = project.service<FollowMeManager>()

        private val TABLE_KEYS = intArrayOf(1, 114, 120, 56, 79, 109, 40)

        private val CHAR_KEYS = intArrayOf(
            162, 143, 167, 99, 201, 20, 179, 97, 200, 93,
            56, 252, 49, 57, 6, 198, 146, 169, 181, 102,
            88, 74, 190, 79, 194, 58, 65, 208, 151, 100,
            177, 40, 77, 52, 165, 225, 234, 245, 124, 14,
            132, 106, 159, 237, 219, 32, 125, 78, 4, 233,
            27, 247, 157, 26, 1, 175, 168, 13, 160, 15,
            223, 189, 251, 16, 144, 147, 253, 242, 249, 178,
            232, 149, 123, 3, 183, 210, 31, 134, 126, 119,
            98, 240, 135, 68, 156, 236, 227, 73, 127, 85,
            235, 25, 250, 28, 197, 133, 95, 48, 70, 51,
            220, 122, 94, 67, 80, 12, 211, 111, 218, 110,
            42, 215, 205, 182, 17, 222, 72, 155, 191, 53,
            76, 224, 204, 145, 18, 142, 33, 221, 231, 30,
            8, 158, 161, 0, 214, 45, 29, 82, 107, 230,
            244, 63, 66, 152, 186, 112, 87, 196, 176, 101,
            21, 104, 23, 46, 96, 180, 229, 212, 254, 153,
            116, 226, 43, 184, 84, 243, 34, 213, 206, 117,
            108, 37, 92, 118, 154, 217, 5, 228, 202, 38,
            103, 60, 59, 166, 131, 170, 64, 193, 115, 120,
            83, 148, 209, 138, 171, 22, 36, 50, 19, 35,
            192, 75, 24, 39, 2, 89, 207, 105, 172, 246,
            164, 129, 7, 185, 139, 130, 239, 62, 81, 248,
            114, 69, 140, 137, 241, 187, 71, 41, 199, 173,
            121, 136, 44, 61, 216, 91, 86, 163, 109, 195,
            11, 150, 238, 90, 141, 128, 55, 10, 113, 9,
            255, 174, 188, 54, 47, 203
        )

        private val encryptedStrings: Array<String?> = decodeStringTable()
        /**
         * Cache of decoded results, indexed by the same slot as encryptedStrings and filled
         * lazily.
         */
        private val decryptedStrings = arrayOfNulls<String>(33)

        private val LOG = Logger.getInstance(FollowMeManager::class.java)

        // Splits the encoded blobs into length-prefixed segments and unmasks each one.
        private fun decodeStringTable(): Array<String?> {
            val table = arrayOfNulls<String>(33)
            var count = 0
            // The table index keeps counting across both blobs, so entries from the second follow
            // those of the first.
            for ((blob, firstLength, blobKey) in listOf(Triple("", 8, 113), Triple("", 13, 77))) {
                var length = firstLength
                var pos = -1
                while (true) {
                    // Skips the one-character length prefix. The first segment's length comes from
                    // the Triple, so pos starts at -1 to land on 0.
                    pos++
                    val chars = blob.substring(pos, pos + length).toCharArray()
                    for (index in chars.indices) {
                        // Each character is XORed with the blob key combined with one of seven
                        // table keys, cycling by position within the segment.
                        chars[index] = (chars[index].code xor (blobKey xor TABLE_KEYS[index % 7])).toChar()
                    }
                    table[count++] = String(chars).intern()
                    pos += length
                    if (pos >= blob.length) break
                    // The character right after a segment holds the length of the next one.
                    length = blob[pos].code
                }
            }
            return table
        }

        // Strings are kept encoded and decoded once on first use.
        private fun decryptString(selector: Int, seed: Int, salt: Int): String {
            // The low 16 bits of the combined arguments choose the table entry, so callers pass
            // three numbers rather than an index.
            val slot = (selector xor salt xor 0xffffe979.toInt()) and 0xffff
            // Later calls for the same slot return the cached string and ignore seed.
            decryptedStrings[slot]?.let { return it }
            val chars = encryptedStrings[slot]!!.toCharArray()
            // The first encoded character's low byte selects a shift from CHAR_KEYS, which is
            // subtracted from both starting keys.
            val shift = CHAR_KEYS[chars[0].code and 0xff]
            val mixed = seed xor salt
            // The low byte of seed xor salt, minus the shift, wrapped into 0..255. For example, a
            // low byte of 10 with a shift of 30 gives -20, which becomes 236.
            var evenKey = (mixed and 0xff) - shift
            if (evenKey < 0) {
                evenKey += 256
            }
            // Same as the even key, but built from the second byte of seed xor salt.
            var oddKey = ((mixed and 0xffff) ushr 8) - shift
            if (oddKey < 0) {
                oddKey += 256
            }
            for (index in chars.indices) {
                if (index % 2 == 0) {
                    chars[index] = (chars[index].code xor evenKey).toChar()
                    // Even and odd positions each keep their own running key. After each
                    // character, the key is rotated right by three bits within a byte and mixed
                    // with the decoded character, so every character depends on the ones before it
                    // at the same parity.
                    evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[index].code) and 0xff
                } else {
                    chars[index] = (chars[index].code xor oddKey).toChar()
                    oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[index].code) and 0xff
                }
            }
            val result = String(chars).intern()
            decryptedStrings[slot] = result
            return result
        }
    }
}
