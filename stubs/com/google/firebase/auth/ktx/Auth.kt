// Stand-in for firebase-auth-ktx's Firebase.auth, because firebase-auth is not served. One shared
// FirebaseAuth for the whole process.
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

private val instance = FirebaseAuth()

val Firebase.auth: FirebaseAuth
    get() = instance
