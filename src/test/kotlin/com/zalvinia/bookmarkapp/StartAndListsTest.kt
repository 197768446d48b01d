/*
 * Robolectric tests that drive the app from its launcher through sign-in into the main screen's
 * drawer lists, tag screen and settings, asserting on real views and toasts. Each test builds its
 * own activities and first signs the shared Firebase.auth out, or lets Fixtures sign a user in.
 * After clicks it calls Fixtures.idle so posted work and callbacks have run before it asserts. The
 * private helpers flatten view trees, find the Compose Google button through its semantics, read
 * row titles from a RecyclerView and open drawer destinations by menu id. Night mode is
 * process-wide, so an @After hook puts it back after every test.
 */
package com.zalvinia.bookmarkapp

import android.app.Activity
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.material.chip.Chip
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.zalvinia.bookmarkapp.app.App
import com.zalvinia.bookmarkapp.fragments.ListFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class StartAndListsTest {

    /**
     * Runs after every test because settings() switches the process-wide default night mode to
     * MODE_NIGHT_YES, which would otherwise carry over into later tests in the same process.
     */
    @After
    fun dayMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    /**
     * Depth-first pre-order flattening: the view itself, then each child's subtree in child order,
     * and a plain View gives a one-element list. For a root with children A and B, where A holds
     * C, the result is root, A, C, B.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * The Google button is Compose content, so it is found through semantics rather than the view
     * tree. The single ViewRootForTest under the decor view gives the merged semantics root, and
     * find returns the first node in depth-first order that has an OnClick action. single() fails
     * the test if there are zero or several Compose roots, and the !! fails it if no node is
     * clickable.
     */
    private fun googleButton(login: Activity): SemanticsNode {
        fun find(n: SemanticsNode): SemanticsNode? =
            if (SemanticsActions.OnClick in n.config) n else n.children.firstNotNullOfOrNull { find(it) }
        return find(views(login.window.decorView).filterIsInstance<ViewRootForTest>().single().semanticsOwner.rootSemanticsNode)!!
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so the login screen's startup
     * logic, including any redirect for a user who is already signed in, has run by the time this
     * returns.
     */
    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /**
     * Reads the tvLinkTitle text of each row in the order Fixtures.rows gives them, so order
     * assertions compare against what is displayed.
     */
    private fun titles(list: RecyclerView) = Fixtures.rows(list).map { it.findViewById<TextView>(R.id.tvLinkTitle).text.toString() }

    /**
     * Fires the drawer item the way a tap would, through performIdentifierAction with no flags,
     * then idles so navigation and the new fragment's list settle before the caller asserts.
     */
    private fun open(main: MainActivity, id: Int) {
        main.navigationView.menu.performIdentifierAction(id, 0)
        Fixtures.idle()
    }

    /**
     * Collects every Chip anywhere under the group, nested ones included, in pre-order.
     */
    private fun chips(group: ViewGroup) = views(group).filterIsInstance<Chip>()

    /** App plants Timber and makes FirebaseHelper; the launcher is the login screen with both buttons. */
    @Test
    fun startShowsLogin() {
        // The cast relies on Robolectric running the manifest's App class. The assertSame then
        // requires its FirebaseHelper to hold the very Firebase.database instance, not a second
        // one.
        val app = RuntimeEnvironment.getApplication() as App
        assertTrue(Timber.forest().any { it is Timber.DebugTree })
        assertSame(Firebase.database, app.fb.db)
        // Signed out before the login screen is built, since a current user makes login open
        // MainActivity at once, as anonymousSignIn shows.
        Firebase.auth.signOut()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)
        val login = login()
        assertEquals(View.VISIBLE, login.findViewById<Button>(R.id.btnSigninAnonymous).visibility)
        // The label comes from the Text list of the merged semantics node. joinToString uses a
        // comma separator, so a single text entry comes back unchanged.
        assertEquals("Sign in with Google", googleButton(login).config[SemanticsProperties.Text].joinToString { it.text })
    }

    /** Anonymous sign-in opens MainActivity and finishes login; a refusal toasts; a signed-in user skips login. */
    @Test
    fun anonymousSignIn() {
        Firebase.auth.signOut()
        val refused = login()
        // failNextSignIn refuses only the next sign-in, so this first click fails and the second
        // click below, with no reset in between, succeeds.
        Firebase.auth.failNextSignIn()
        refused.findViewById<Button>(R.id.btnSigninAnonymous).performClick()
        Fixtures.idle()
        assertEquals("Failed to authenticate", ShadowToast.getTextOfLatestToast())
        // After the failure nothing was started and the activity stays open, so the same instance
        // can be clicked again.
        assertNull(shadowOf(refused).nextStartedActivity)
        assertFalse(refused.isFinishing)

        refused.findViewById<Button>(R.id.btnSigninAnonymous).performClick()
        Fixtures.idle()
        assertEquals(MainActivity::class.java.name, shadowOf(refused).nextStartedActivity.component!!.className)
        // isSignedIn on the login activity's own helper must already be true right after the
        // successful click.
        assertTrue(refused.isFinishing && refused.fb.isSignedIn)

        // A fresh login activity built while a user is still signed in goes straight to
        // MainActivity and finishes during setup, with no click at all.
        val again = login()
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }

    /** The Compose button starts Google sign-in; a failed result opens nothing, a refused credential toasts, a good one opens MainActivity. */
    @Test
    fun googleSignIn() {
        Firebase.auth.signOut()
        val login = login()
        // The Compose OnClick action is invoked directly, since there is no View to performClick.
        // The action property is nullable, hence the !!.
        googleButton(login).config[SemanticsActions.OnClick].action!!()
        Fixtures.idle()
        val started = shadowOf(login).nextStartedActivityForResult
        // The sign-in hub intent also sits in the plain started-activities queue. Clearing it
        // keeps the later assertNull checks from picking it up.
        shadowOf(login).clearNextStartedActivities()
        assertEquals(9001, started.requestCode)
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", started.intent.component!!.className)

        // receiveResult delivers the result for the pending request that used this intent. A
        // cancel with no data must start nothing.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        Fixtures.idle()
        assertNull(shadowOf(login).nextStartedActivity)

        // GoogleSignInAccount has no public constructor, so the twelve-argument one is reached by
        // reflection. The third argument is the id token, as the next assertion checks.
        val account = GoogleSignInAccount::class.java.getDeclaredConstructor(
            Int::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Uri::class.java,
            String::class.java, Long::class.java, String::class.java, List::class.java, String::class.java, String::class.java
        ).apply { isAccessible = true }.newInstance(3, "id", "token", null, null, null, null, 0L, "x", emptyList<Any>(), null, null)
        assertEquals("token", account.idToken)
        // The same OK intent is delivered twice: first with the credential refused, then with
        // sign-in succeeding.
        val ok = Intent().putExtra("googleSignInAccount", account)
        Firebase.auth.failNextSignIn()
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, ok)
        Fixtures.idle()
        assertEquals("Failed to authenticate", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(login).nextStartedActivity)

        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, ok)
        Fixtures.idle()
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing && login.fb.isSignedIn)
    }

    /** Without a user MainActivity opens login; "Sign out" signs out, clears the view model, opens login and finishes. */
    @Test
    fun mainScreenAndSignOut() {
        Firebase.auth.signOut()
        // With no signed-in user, MainActivity's setup alone must start login and finish.
        val alone = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, shadowOf(alone).nextStartedActivity.component!!.className)
        assertTrue(alone.isFinishing)

        val main = Fixtures.mainWith(Fixtures.link(1))
        assertEquals(1, main.mainViewModel.userLinks.size)
        // clickMenuItem reports whether the activity handled the item. The checks that follow run
        // without idling, so sign-out, clearing and navigation must all happen synchronously in
        // the handler.
        assertTrue(shadowOf(main).clickMenuItem(R.id.actionMenuSignout))
        assertNull(Firebase.auth.currentUser)
        assertTrue(main.mainViewModel.userLinks.isEmpty())
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }

    /** Home lists user_links newest first with title, domain and tags, one chip per tag, twitter and pdf art. */
    @Test
    fun homeList() {
        // Links are passed in createDt order 1, 6, 2, so a display order of 6, 2, 1 proves sorting
        // rather than insertion order. Fixtures.link(n) carries title "Title n" and domain
        // site<n>.example, as the assertions read them.
        val main = Fixtures.mainWith(
            Fixtures.link(1, "#a").apply { contentType = "application/pdf" },
            Fixtures.link(6, "#a", "#b"),
            Fixtures.link(2).apply { domain = "twitter.com" })
        val rows = Fixtures.rows(main.findViewById(R.id.rvHomeLinks))
        fun text(row: Int, id: Int) = rows[row].findViewById<TextView>(id).text.toString()
        assertEquals(listOf("Title 6", "Title 2", "Title 1"), rows.indices.map { text(it, R.id.tvLinkTitle) })
        assertEquals("site6.example", text(0, R.id.tvLinkDomain))
        // Each tag is followed by two spaces, the trailing ones included, so two tags give "#a  #b
        // ".
        assertEquals("#a  #b  ", text(0, R.id.tvLinkTags))
        fun art(row: Int) = shadowOf(rows[row].findViewById<ImageView>(R.id.ivLinkImage).drawable).createdFromResId
        assertEquals(R.drawable.ic_twitter_social_icon_square_color, art(1))
        assertEquals(R.drawable.ic_pdf, art(2))
        // #a sits on two links yet yields one chip, and the chips show tags without their #.
        assertEquals(listOf("a", "b"), chips(main.findViewById(R.id.chipsGroup)).map { it.text.toString() })
    }

    /** On Home the action bar's button opens the drawer (no up), which opens Favorites, Later, Archived and Trash lists, then Home, My Tags and Settings. */
    @Test
    fun drawerLists() {
        // One starred link, one alaramed link and one plain link, so Favorites and Later each show
        // exactly one row.
        val main = Fixtures.mainWith(Fixtures.link(1).apply { starred = true }, Fixtures.link(2).apply { alaramed = true }, Fixtures.link(3))
        // Archived and Trash read their own nodes, so their links are seeded apart from
        // user_links. They never reach Home, which keeps its three rows.
        Fixtures.seed("archived_links", Fixtures.link(4))
        Fixtures.seed("trash_links", Fixtures.link(5))
        // On Home the up action opens the drawer instead of navigating, and onSupportNavigateUp
        // still reports true.
        assertTrue(main.onSupportNavigateUp())
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        listOf(
            Triple(R.id.menuFavorites, "Favorite List", "Title 1"), Triple(R.id.menuLater, "Later List", "Title 2"),
            Triple(R.id.menuArchived, "Archived List", "Title 4"), Triple(R.id.menuTrash, "Trash List", "Title 5")
        ).forEach { (item, title, row) ->
            open(main, item)
            // All four drawer lists reuse ListFragment; only the action bar title and the rows
            // tell them apart.
            assertTrue(host.childFragmentManager.primaryNavigationFragment is ListFragment)
            assertEquals(title, main.supportActionBar!!.title)
            assertEquals(listOf(row), titles(main.findViewById(R.id.rvListLinks)))
        }
        open(main, R.id.homeFragment)
        assertEquals(R.id.homeFragment, main.navController.currentDestination!!.id)
        assertEquals(3, titles(main.findViewById(R.id.rvHomeLinks)).size)
        assertEquals("Home", main.supportActionBar!!.title)
        open(main, R.id.hashFragment)
        assertEquals("My Tags", main.supportActionBar!!.title)
        open(main, R.id.settingsFragment)
        assertEquals("Settings", main.supportActionBar!!.title)
    }

    /** My Tags shows each tag once; search narrows by tag or word, collapsing restores; a chip opens Home filtered. */
    @Test
    fun myTags() {
        // #b sits on two links yet shows once, and link 3 has no tags and adds no chip.
        val main = Fixtures.mainWith(Fixtures.link(1, "#a", "#b"), Fixtures.link(2, "#b", "#cat"), Fixtures.link(3))
        open(main, R.id.hashFragment)
        val group = main.findViewById<ViewGroup>(R.id.chipsHashCategories)
        fun shown() = chips(group).map { it.text.toString() }
        assertEquals(listOf("#b", "#cat", "#a"), shown())
        // The search item lives on the support action bar's Toolbar, which is found by the
        // AppCompat action_bar id.
        val search = main.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu.findItem(R.id.actionSearch)
        // "#a" matches a tag exactly, and the uppercase "CA" still finds #cat, so the match
        // ignores case. Each collapse must bring all three chips back before the next query.
        listOf("#a" to listOf("#a"), "CA" to listOf("#cat")).forEach { (query, left) ->
            search.expandActionView()
            (search.actionView as SearchView).setQuery(query, true)
            assertEquals(left, shown())
            search.collapseActionView()
            assertEquals(3, shown().size)
        }
        // Tapping #a leaves My Tags for Home, where only link 1 carries #a and the "a" chip in the
        // Home group shows as selected.
        chips(group).first { it.text == "#a" }.performClick()
        Fixtures.idle()
        assertEquals(R.id.homeFragment, main.navController.currentDestination!!.id)
        assertEquals(listOf("Title 1"), titles(main.findViewById(R.id.rvHomeLinks)))
        assertTrue(chips(main.findViewById(R.id.chipsGroup)).first { it.text == "a" }.isSelected)
    }

    /** The reminder row opens a 24 h picker whose time shows as H:MM; the switch turns night mode on. */
    @Test
    fun settings() {
        // A main screen with no links is enough here, since settings touch no list.
        val main = Fixtures.mainWith()
        open(main, R.id.settingsFragment)
        main.findViewById<View>(R.id.layoutReminder).performClick()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // is24HourView is read from the shadow because TimePickerDialog has no public getter for
        // it.
        assertTrue(shadowOf(picker).is24HourView)
        // 9:05 checks both rules at once: the hour is not padded, while the minutes are padded to
        // two digits.
        picker.updateTime(9, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("9:05", main.findViewById<TextView>(R.id.selectedTime).text.toString())
        main.findViewById<View>(R.id.swDarkTheme).performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }
}
