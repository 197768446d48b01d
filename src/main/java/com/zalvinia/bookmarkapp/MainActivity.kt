/*
 * Hosts the signed-in part of the app: a navigation graph with a drawer, a sign-out menu action,
 * and intake of plain text shared from other apps. onCreate gives the shared FirebaseHelper to
 * MainViewModel and sends the user to LoginActivity when there is no current user. Shared text,
 * arriving either at launch or through onNewIntent, goes to NewLinkDialogActivity. The Link that
 * activity returns is handed to HomeFragment by callHomeFragmentToAddLink, which first navigates
 * to Home if another screen is showing. Four drawer entries reuse linkFragment and differ only in
 * their listType argument.
 */
package com.zalvinia.bookmarkapp

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.google.android.material.navigation.NavigationView
import com.zalvinia.bookmarkapp.app.App
import com.zalvinia.bookmarkapp.firebase.FirebaseHelper
import com.zalvinia.bookmarkapp.fragments.HomeFragment
import com.zalvinia.bookmarkapp.obervers.Observer
import com.zalvinia.bookmarkapp.utils.Constants
import com.zalvinia.bookmarkapp.viewmodels.MainViewModel
import com.zalvinia.bookmarkapp.vo.Link
import timber.log.Timber

class MainActivity : AppCompatActivity() {

    lateinit var navController: NavController

    lateinit var fb: FirebaseHelper

    lateinit var mainViewModel: MainViewModel

    lateinit var appBarConfiguration: AppBarConfiguration

    lateinit var drawerLayout: DrawerLayout

    lateinit var navigationView: NavigationView

    /**
     * Pairs the launch in handleSendText with the check in onActivityResult.
     */
    val REQUEST_NEW_LINK_FROM_MainActivity = 102

    /**
     * Created in onCreate from this activity's lifecycle.
     */
    lateinit var observer: Observer


    override fun onNewIntent(intent: Intent?) {

        Timber.i("--> onNewIntent ${intent?.action}")

        // Shares that reach an already existing instance arrive here rather than in onCreate. Only
        // ACTION_SEND with the text/plain type is handled.
        if (intent != null && intent.action == Intent.ACTION_SEND && "text/plain" == intent.type) {
            handleSendText(intent)
        }

        super.onNewIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fb = (this.application as App).fb
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)

        // The view model gets the same helper instance the activity uses, before any view model
        // call needs it.
        mainViewModel.fb = fb

        // With no current user, the login screen opens and this activity finishes.
        if(fb.auth.currentUser==null){
            startLoginActivity()
            finish()
        }

        setContentView(R.layout.activity_main)

        navController = Navigation.findNavController(this,R.id.nav_host_fragment)

        // drawer: its button opens it on every top-level screen, and each item opens its screen
        drawerLayout = findViewById(R.id.drawerLayout)
        navigationView = findViewById(R.id.navigationView)
        // These four destinations count as top level, so the action bar shows the drawer toggle on
        // them instead of an up arrow.
        appBarConfiguration = AppBarConfiguration.Builder(setOf(R.id.homeFragment, R.id.linkFragment, R.id.hashFragment, R.id.settingsFragment))
            .setOpenableLayout(drawerLayout).build()
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)
        navigationView.setNavigationItemSelectedListener { item ->
            when (item.itemId) {
                // The list entries share one destination. For example, menuTrash opens
                // linkFragment with listType = Constants.TRASH_LIST, while any other item id is
                // navigated to directly.
                R.id.menuFavorites -> navController.navigate(R.id.linkFragment, bundleOf("listType" to Constants.FAV_LIST))
                R.id.menuLater -> navController.navigate(R.id.linkFragment, bundleOf("listType" to Constants.LATER_LIST))
                R.id.menuArchived -> navController.navigate(R.id.linkFragment, bundleOf("listType" to Constants.ARCHIVED_LIST))
                R.id.menuTrash -> navController.navigate(R.id.linkFragment, bundleOf("listType" to Constants.TRASH_LIST))
                else -> navController.navigate(item.itemId)
            }
            drawerLayout.closeDrawers()
            // Returning true marks the selected item as handled.
            true
        }

        observer = Observer(lifecycle)

        // Get intent, action and MIME type
        if (intent?.action == Intent.ACTION_SEND && "text/plain" == intent.type) {
            // Covers the case where the activity was first launched by a share.
            handleSendText(this.intent) // Handle text being sent

        }

        supportActionBar?.elevation = 0F
        supportActionBar?.setDisplayShowTitleEnabled(true)
        title = "Hashly"
    }

    private fun handleSendText(intent: Intent) {

        // Nothing opens when the share carries no EXTRA_TEXT. Otherwise the text reaches the
        // dialog under the SHARED_TEXT key.
        intent.getStringExtra(Intent.EXTRA_TEXT)?.let {
            val newLinkDialogActivity = Intent(this, NewLinkDialogActivity::class.java)
            newLinkDialogActivity.putExtra("SHARED_TEXT",it)

            startActivityForResult(newLinkDialogActivity, REQUEST_NEW_LINK_FROM_MainActivity)
        }
    }

    ///////////////////////////
    ////// navigation ////////
    //////////////////////////
    fun startLoginActivity(){
        startActivity(Intent(this, LoginActivity::class.java))
    }

    fun navigateToWebView(link: Link){

        // The web view destination reads the link from the "link" argument.
        val bundle = bundleOf("link" to link)

        // app navigation
        navController.navigate(R.id.webViewFragment,bundle)
    }

    override fun onSupportNavigateUp(): Boolean {
        // On top-level destinations, navigateUp opens the drawer; otherwise it pops back. When it
        // does neither, the default handling runs.
        return NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.i("--> MainActivity.onActivityResult")
        super.onActivityResult(requestCode, resultCode, data)

        // A result with no data or no NEW_LINK extra leaves linkToAdd null, so no link is added.
        if(requestCode == REQUEST_NEW_LINK_FROM_MainActivity ){
            val bundle = data?.extras
            val linkToAdd = bundle?.getSerializable("NEW_LINK") as Link?
            Timber.i("--> New.inkAdapter : MainActivity.onActivityResult() ${linkToAdd?.title}")
            linkToAdd?.apply {
                callHomeFragmentToAddLink(this)
            }

        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.home_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Order matters here: sign out, clear the view model's data, open login, then finish so
        // that Back cannot return to the signed-in screens.
        if(item.itemId == R.id.actionMenuSignout){
            fb.signout(this)
            mainViewModel.clearAll()
            startLoginActivity()
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun callHomeFragmentToAddLink(link: Link){
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        // Another screen (a list, the web view) showing is first left for Home, so the first child
        // of the nav host is HomeFragment when the link is added.
        if (navController.currentDestination?.id != R.id.homeFragment) navController.navigate(R.id.homeFragment)
        // Runs the pending navigation transaction now, so the child fragment list already holds
        // HomeFragment.
        navHostFragment?.childFragmentManager?.executePendingTransactions()
        // The first child of the nav host is taken to be the fragment currently shown.
        val childFragment = navHostFragment?.childFragmentManager?.fragments?.get(0)
        (childFragment as HomeFragment).addLink(link)
    }

}
