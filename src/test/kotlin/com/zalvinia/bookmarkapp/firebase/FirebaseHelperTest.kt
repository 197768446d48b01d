/*
 * Robolectric tests for FirebaseHelper, run against the shared Firebase.auth and
 * Firebase.database. signedIn signs out, resets the database, signs a new anonymous user in and
 * builds a fresh helper, so each test starts from a reset tree. Writes are checked by reading
 * paths under the current user's uid, Fixtures.uid, back through Fixtures.read and mapping them to
 * Link. Reads go through readLinks followed by Fixtures.idle, so the database callback has fired
 * before the assertions.
 */
package com.zalvinia.bookmarkapp.firebase

import android.app.Activity
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.zalvinia.bookmarkapp.Fixtures
import com.zalvinia.bookmarkapp.vo.Link
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirebaseHelperTest {

    /**
     * The order matters: sign-out, then reset, then sign-in. The helper is created only after a
     * user exists, so it reports isSignedIn from the start.
     */
    private fun signedIn(): FirebaseHelper {
        Firebase.auth.signOut()
        Firebase.database.reset()
        Firebase.auth.signInAnonymously()
        return FirebaseHelper(Firebase.auth, Firebase.database)
    }

    /**
     * Gives null when nothing is stored at the path, which the removal checks rely on.
     */
    private fun stored(path: String) = Fixtures.read(path).getValue(Link::class.java)

    /** Saves and field updates go to <list>/<uid>/<url hash>, new links also to global_links; removals touch one list only. */
    @Test
    fun writesUnderListUidAndUrlHash() {
        val fb = signedIn()
        val uid = Fixtures.uid
        val link = Link(url = "https://x.example/a", title = "T")
        // The node key is the decimal String.hashCode of the URL, so it may carry a leading minus
        // sign. The same URL text always maps to the same key.
        val key = "${link.url.hashCode()}"
        fb.saveNewLink(link)
        assertEquals(key, link.id)
        assertEquals("T", stored("user_links/$uid/$key")!!.title)
        // global_links stores the bare URL string under the same key, not a Link.
        assertEquals(link.url, Fixtures.read("global_links/$key").getValue(String::class.java))

        fb.saveLinkToTrash(link)
        fb.saveLinkToArchive(link)
        fb.saveLinkToDeleted(link)
        listOf("trash_links", "archived_links", "deleted_links").forEach { assertEquals(key, stored("$it/$uid/$key")!!.id) }

        // Each setter writes its own field. The node read back must hold all four changes, so none
        // of them may overwrite the others.
        link.apply { title = "U"; starred = true; alaramed = true; tags = arrayListOf("#t") }
        fb.saveLinkTitle(link)
        fb.saveLinkStar(link)
        fb.saveLinkLater(link)
        fb.saveLinkTags(link)
        val updated = stored("user_links/$uid/$key")!!
        assertEquals(listOf("U", true, true, listOf("#t")), listOf(updated.title, updated.starred, updated.alaramed, updated.tags))

        // removeLinkFrom names its node, while removeLink works on user_links. The archived copy
        // must survive both calls.
        fb.removeLinkFrom(key, "trash_links")
        fb.removeLink(key)
        assertNull(stored("trash_links/$uid/$key"))
        assertNull(stored("user_links/$uid/$key"))
        assertEquals(key, stored("archived_links/$uid/$key")!!.id)
    }

    /** readLinks gives the node's links newest first by createDt, each id the node key, the same list to both callbacks. */
    @Test
    fun readLinksNewestFirstWithKeyAsId() {
        val fb = signedIn()
        val ref = Firebase.database.getReference("trash_links/${Fixtures.uid}")
        // Keys k1, k2 and k3 get createDt 1, 3 and 2, so newest first is k2, k3, k1, which differs
        // from key order.
        listOf("k1" to 1, "k2" to 3, "k3" to 2).forEach { (key, n) -> ref.child(key).setValue(Fixtures.link(n)) }
        var read: List<Link>? = null
        var notified: List<Link>? = null
        fb.readLinks({ read = it }, { notified = it }, "trash_links")
        Fixtures.idle()
        assertEquals(listOf("k2", "k3", "k1"), read!!.map { it.id })
        assertEquals(listOf(3L, 2L, 1L), read!!.map { it.createDt })
        // Both callbacks must receive the very same list object, not equal copies.
        assertSame(read, notified)

        // Without a node argument and with a null second callback the read still completes. The
        // default node holds nothing here, so the list is empty.
        fb.readLinks({ read = it }, null)
        Fixtures.idle()
        assertTrue(read!!.isEmpty())
    }

    /** isSignedIn follows the user at creation; signout clears it through the auth listener. */
    @Test
    fun signoutClearsIsSignedIn() {
        Firebase.auth.signOut()
        assertFalse(FirebaseHelper(Firebase.auth, Firebase.database).isSignedIn)
        val fb = signedIn()
        assertTrue(fb.isSignedIn)
        // signout needs an Activity, and an unstarted one from buildActivity is enough.
        fb.signout(Robolectric.buildActivity(Activity::class.java).get())
        assertNull(Firebase.auth.currentUser)
        assertFalse(fb.isSignedIn)
    }
}
