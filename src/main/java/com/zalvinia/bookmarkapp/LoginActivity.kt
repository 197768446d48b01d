/*
 * Signs the user in, anonymously or with a Google account, and moves on to MainActivity once a
 * signed-in user exists. onCreate takes the shared FirebaseHelper from the App object and goes
 * straight to the main screen if its auth already has a current user. The Google path runs in
 * order: signInGoogle launches the Google chooser, onActivityResult extracts the account's ID
 * token, and firebaseAuthWithGoogle exchanges it for a Firebase credential. The outcome of that
 * exchange sets fb.isSignedIn and either opens the main screen or shows a toast.
 */
package com.zalvinia.bookmarkapp

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.GoogleAuthProvider
import com.zalvinia.bookmarkapp.app.App
import com.zalvinia.bookmarkapp.firebase.FirebaseHelper
import com.zalvinia.bookmarkapp.views.GoogleButton
import timber.log.Timber

class LoginActivity : AppCompatActivity() {

    /**
     * Set from the App instance in onCreate; every sign-in path below reads it, so it must be
     * assigned first.
     */
    lateinit var fb:  FirebaseHelper


    // google
    companion object {
        private const val TAG = "GoogleActivity"
        /**
         * Pairs the launch in signInGoogle with the check in onActivityResult; results arriving
         * with any other request code are ignored.
         */
        private const val RC_SIGN_IN = 9001
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)


        fb = (application as App).fb
        val btn = findViewById<Button>(R.id.btnSigninAnonymous)

        // A user still signed in from an earlier session skips this screen, since
        // startMainActivity also finishes it.
        if(fb.auth.currentUser != null ) {
            startMainActivity()
        }

        // google
        val myComposable = findViewById<ComposeView>(R.id.my_composable)
        myComposable.setContent {
            // The Compose button sits inside the XML layout, and a click runs signInGoogle through
            // a method reference.
            GoogleButton(onClick = this::signInGoogle)
        }

        btn.setOnClickListener {
            Timber.i("--> signInAnonymously")
            fb.signInAnonymously(this)
        }
    }

    fun act(view: View){
        Timber.i("--> signInGoogleButton")

    }


    //////////////////////////////////
    ///////// google sign /////////// 
    fun signInGoogle(){
        // Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()

        // The options ask for an ID token for the web client id; firebaseAuthWithGoogle later
        // needs that token.
        val googleClient = GoogleSignIn.getClient(this, gso)
        val signInIntent: Intent = googleClient.getSignInIntent()

        // The result returns through onActivityResult, tagged with RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SIGN_IN) {
            // getResult on this task rethrows a failed or cancelled sign-in as ApiException, which
            // the catch below logs.
            val task =  GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Google Sign In was successful, authenticate with Firebase
                val account = task.getResult(ApiException::class.java)!!
                Timber.i("firebaseAuthWithGoogle:" + account.id)
                // An ID token is expected here because signInGoogle requested one.
                val idToken = account.idToken!!
                firebaseAuthWithGoogle(idToken)
            } catch (e: ApiException) {
                // Google Sign In failed
                Timber.i("Google sign in failed")
                e.printStackTrace()
            }
        }
    }


    private fun firebaseAuthWithGoogle(idToken: String) {
        // The second argument is the access token; null is passed because the ID token alone is
        // used.
        val credential = GoogleAuthProvider.getCredential(idToken, null)

        // Registering the listener with this activity scopes it to the activity's lifecycle.
        fb.auth.signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    // Sign in success, open the main screen
                    fb.isSignedIn = true
                    // The flag is set before leaving, so other code using the helper sees the new
                    // state.
                    startMainActivity()
                } else {
                    // If sign in fails, display a message to the user.
                    failedToAuthenticate()
                    fb.isSignedIn = false

                }
            }
    }

    fun startMainActivity(){
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes login from the back stack, so Back on the main screen does not return
        // here.
        finish()
    }

    fun failedToAuthenticate(){
        Toast.makeText(this,"Failed to authenticate",Toast.LENGTH_SHORT).show()
    }



}
