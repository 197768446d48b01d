/*
 * Stores and reads a signed-in user's bookmark links in Firebase Realtime Database, and tracks the
 * anonymous sign-in state that scopes every per-user path. Sign-in sets `isSignedIn` and registers
 * `mAuthListener`, which clears the flag and removes itself once the user is gone. Each link is
 * keyed by the string of its URL's `hashCode()` under `<section>/<uid>`, so moving a link between
 * sections means a save to one path and a remove from another. Reads are one-shot snapshots
 * delivered newest first through callbacks.
 */
package com.zalvinia.bookmarkapp.firebase

import android.app.Activity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.zalvinia.bookmarkapp.LoginActivity
import com.zalvinia.bookmarkapp.utils.Constants
import com.zalvinia.bookmarkapp.vo.Link
import timber.log.Timber

class FirebaseHelper(val auth:FirebaseAuth,val db: FirebaseDatabase){

    // flag to indicate user is still signed in
    var isSignedIn:Boolean = auth.currentUser != null

    /**
     * Reacts only to sign-out. After it unregisters itself, it stays off until a later successful
     * sign-in adds it again.
     */
    var mAuthListener:FirebaseAuth.AuthStateListener = object: FirebaseAuth.AuthStateListener {
                override fun onAuthStateChanged(firebaseAuth: FirebaseAuth) {
                    // check if user is signed out
                    if (firebaseAuth.currentUser == null) {
                        isSignedIn = false
                        firebaseAuth.removeAuthStateListener (this)
                        Timber.i("--> onAuthStateChanged() ")
                    }
                }
            }

    /**
     * A user already signed in from an earlier session gets the sign-out listener at construction,
     * because `signInAnonymously` may never run for them.
     */
    init {
        if(isSignedIn)
            addAuthStateChangedListener()

       Timber.i("--> isSignedIn: $isSignedIn")
    }

    fun signInAnonymously(loginActivity:LoginActivity){
        // The completion callback is tied to `loginActivity`, so the result is delivered into that
        // screen's lifecycle.
        auth.signInAnonymously()
                .addOnCompleteListener(loginActivity, OnCompleteListener<AuthResult?> {
                    if (it.isSuccessful()) {
                        // keep reference for sign in state
                        isSignedIn = true
                        // turn on sign-out listener
                        addAuthStateChangedListener()
                        // proceed to main activity
                        loginActivity.startMainActivity();

                    }
                    else {
                        // On failure the flag is cleared and no listener is added, so nothing
                        // tracks sign-out until a later success.
                        Timber.i("--> auth not successful")
                        isSignedIn = false;
                        // tell login activity
                        loginActivity.failedToAuthenticate();
                    }
                })
    }

    private fun addAuthStateChangedListener() {
        auth.addAuthStateListener( mAuthListener)
    }

    fun signout( activity: Activity){
        // `isSignedIn` is not changed here. It is cleared by `mAuthListener` when the auth state
        // drops to no user.
        auth.signOut()

    }

    /**
     * Writes the full link under the user's links and only the bare URL string under
     * `global_links`, both using the same hash key.
     */
    fun saveNewLink(link:Link){
        saveLink(link,Constants.USER_LINKS)
        // save link to `global_links`
        savaLinkToGlobal(link)
    }

    fun saveLinkToUser(link: Link){
        saveLink(link,Constants.USER_LINKS)
    }

    fun saveLinkToTrash(link: Link){
        saveLink(link,Constants.TRASH_LINKS)
    }

    fun saveLinkToArchive(link: Link){
        saveLink(link,Constants.ARCHIVED_LINKS)
    }

    fun saveLinkToDeleted(link: Link){
        saveLink(link,Constants.DELETED_LINKS)
    }

    private fun savaLinkToGlobal(link:Link){
        val ref = db.getReference("global_links")
        ref.child("${link.url.hashCode()}").setValue(link.url)
    }

    /**
     * A URL always maps to the same key, so saving a link whose URL already exists in that section
     * overwrites it rather than adding a duplicate. `id` is set before the write, so the stored
     * object carries its own key.
     */
    private fun saveLink(link:Link,path:String){
        val user = auth.currentUser
        val ref = db.getReference("$path/${user?.uid}")
        // use "url" as a primary key
        link.id ="${link.url.hashCode()}"
        ref.child("${link.url.hashCode()}").setValue(link)
    }

    /**
     * Always targets `user_links`, whatever section the link came from. For trash, archive or
     * deleted links, use `removeLinkFrom`.
     */
    fun removeLink(id:String?){
        if(id==null) return
        val currentUser = auth.currentUser
        val ref = db.getReference("user_links/${currentUser?.uid}")
        ref.child("$id").removeValue()
    }

    fun removeLinkFrom(id:String?,path:String=Constants.TRASH_LINKS){
        if(id==null) return
        val currentUser = auth.currentUser
        val ref = db.getReference("$path/${currentUser?.uid}")
        ref.child("$id").removeValue()
    }


    fun saveLinkTags(link: Link){
        val currentUser = auth.currentUser
        // Addressed by `link.id` rather than the URL hash. This matches only if the link was saved
        // or read here, where `id` is set to that same key.
        db.getReference("user_links/${currentUser?.uid}/${link.id}/tags").setValue(link.tags)
    }

    fun saveLinkStar(link: Link){
        val currentUser = auth.currentUser
        // Writes only one field of an existing entry. If no entry exists at that key, this creates
        // a partial node.
        db.getReference("user_links/${currentUser?.uid}/${link.url.hashCode()}/starred").setValue(link.starred)
    }

    fun saveLinkTitle(link: Link){
        val currentUser = auth.currentUser
        db.getReference("user_links/${currentUser?.uid}/${link.url.hashCode()}/title").setValue(link.title)
    }

    fun saveLinkLater(link: Link){
        val currentUser = auth.currentUser
        db.getReference("user_links/${currentUser?.uid}/${link.url.hashCode()}/alaramed").setValue(link.alaramed)
    }

    /**
     * Reads the section once rather than listening for changes. `onReadCompleted` and then
     * `notify` receive the same list instance.
     */
    fun readLinks(onReadCompleted: (MutableList<Link>) -> Unit,notify:((MutableList<Link>) -> Unit)?,rootPath:String=Constants.USER_LINKS) {
        val currentUser = auth.currentUser
        val ref = db.getReference("$rootPath/${currentUser?.uid}")
        var links= mutableListOf<Link>()
        val valueEventListener= object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {

            }

            override fun onDataChange(snapshot: DataSnapshot) {
                for (postSnapshot in snapshot.children) {
                    val row = postSnapshot.getValue(Link::class.java)
                    // The node key is copied into `id`, so `removeLink`, `removeLinkFrom` and
                    // `saveLinkTags` can address the entry later.
                    row?.id=postSnapshot.key
                    if (row != null) links.add(row)
                }

                // desc order
                if(links.size>1) {
                    // Sorts newest first by `createDt`. For example, entries with `createDt` 5, 9
                    // and 7 come out as 9, 7, 5.
                    links.sortByDescending { it.createDt }
                }

                onReadCompleted(links)
                notify?.invoke(links)
            }
        }
        ref.addListenerForSingleValueEvent(valueEventListener)
    }

    /**
     * Same read and sort as `readLinks`, but `notify` gets no arguments and only signals that
     * loading has finished.
     */
    fun readLinksWithInitFilter(onReadCompleted: (MutableList<Link>) -> Unit,notify: (() -> Unit)?,rootPath:String=Constants.USER_LINKS) {
        val currentUser = auth.currentUser
        val ref = db.getReference("$rootPath/${currentUser?.uid}")
        var links= mutableListOf<Link>()
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {

            }

            override fun onDataChange(snapshot: DataSnapshot) {
                for (postSnapshot in snapshot.children) {
                    val row = postSnapshot.getValue(Link::class.java)
                    row?.id=postSnapshot.key
                    if (row != null) links.add(row)
                }

                // desc order
                if(links.size>1) {
                    links.sortByDescending { it.createDt  }
                }

                onReadCompleted(links)
                notify?.invoke()
            }
        })
    }

}
