// Stand-in for Firebase's ktx entry point (com.google.firebase.ktx.Firebase), because the Firebase
// libraries are not served by the registry. Firebase.auth and Firebase.database hang off it.
package com.google.firebase.ktx

object Firebase
