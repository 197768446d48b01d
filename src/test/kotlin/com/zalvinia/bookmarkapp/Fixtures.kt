/*
 * Gives the job tests a signed-in user and seeded data by going through the app's own screens.
 * signIn must run first: it resets auth and the database, and uid and seed then use the user it
 * created. mainWith chains sign-in, seeding and the MainActivity start. idle drains the main
 * looper so posted callbacks and listener deliveries finish before a test reads anything.
 */
package com.zalvinia.bookmarkapp

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.squareup.picasso.PicassoProvider
import com.zalvinia.bookmarkapp.vo.Link
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Shared steps of the job tests: the app's own start and sign-in, links in the database stand-in. */
object Fixtures {

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Empties the stand-ins, then signs in anonymously through the login screen; gives MainActivity's intent.
     * Robolectric does not create the manifest's content providers as Android does, so Picasso's is made here.
     */
    fun signIn(): Intent {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Signing out and resetting before the login screen starts keeps one test's user and nodes
        // out of the next.
        Firebase.auth.signOut()
        Firebase.database.reset()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<Button>(R.id.btnSigninAnonymous).performClick()
        idle()
        // The intent the login screen started after sign-in; Robolectric gives null if nothing was
        // started.
        return shadowOf(login).nextStartedActivity
    }

    val uid get() = Firebase.auth.currentUser!!.uid

    fun link(n: Int, vararg tags: String) = Link(
        url = "https://site$n.example/page", title = "Title $n", domain = "site$n.example",
        tags = arrayListOf(*tags), createDt = n.toLong()
    ).apply { id = "${url.hashCode()}" }

    /** Stores the links under <root>/<uid>/<id>, as FirebaseHelper does. */
    fun seed(root: String, vararg links: Link) =
        links.forEach { Firebase.database.getReference("$root/$uid").child(it.id!!).setValue(it) }

    /** Signs in, seeds user_links, then starts MainActivity as the login screen does. */
    fun mainWith(vararg links: Link): MainActivity {
        val intent = signIn()
        seed("user_links", *links)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        return main
    }

    /** Lays the list out so that its rows exist as views. */
    fun rows(list: RecyclerView): List<View> {
        // An exact 1080 by 4000 px leaves room for several rows, so each seeded row gets a view
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Reads a node of the database stand-in, as the app reads it. */
    fun read(path: String): DataSnapshot {
        var result: DataSnapshot? = null
        Firebase.database.getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { result = snapshot }
            override fun onCancelled(error: DatabaseError) {}
        })
        // idle delivers the single-value event before return, so result is set. If onCancelled
        // runs instead, result stays null and the !! fails.
        idle()
        return result!!
    }
}
