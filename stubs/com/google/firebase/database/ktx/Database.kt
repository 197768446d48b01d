// Stand-in for firebase-database-ktx's Firebase.database, because firebase-database is not served.
// One shared FirebaseDatabase (and so one tree) for the whole process.
package com.google.firebase.database.ktx

import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase

private val instance = FirebaseDatabase()

val Firebase.database: FirebaseDatabase
    get() = instance
