// Stand-in for Firebase Auth (firebase-auth), because it is not served and its sign-in service
// can't be reached. A plain stand-in: every sign-in succeeds at once with a new user of its own
// (random uid), unless a test has called failNextSignIn. Tasks are the real play-services-tasks ones.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseUser internal constructor(val uid: String)

class AuthResult internal constructor(val user: FirebaseUser?)

class AuthCredential internal constructor()

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential()
}

class FirebaseAuth internal constructor() {

    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    var currentUser: FirebaseUser? = null
        private set

    private val listeners = mutableListOf<AuthStateListener>()
    private var refuseNext = false

    /** Test hook (nothing in the app calls it): the next sign-in fails. */
    fun failNextSignIn() {
        refuseNext = true
    }

    fun signInAnonymously(): Task<AuthResult> = signIn()

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = signIn()

    private fun signIn(): Task<AuthResult> {
        if (refuseNext) {
            refuseNext = false
            return Tasks.forException(Exception("Sign-in refused"))
        }
        val user = FirebaseUser(UUID.randomUUID().toString())
        currentUser = user
        notifyListeners()
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
        notifyListeners()
    }

    fun addAuthStateListener(listener: AuthStateListener) {
        // The listener is only stored here; Firebase also calls it once on registration with the
        // current state.
        listeners.add(listener)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners.remove(listener)
    }

    // A copy, since a listener may remove itself while being called.
    private fun notifyListeners() = listeners.toList().forEach { it.onAuthStateChanged(this) }
}
