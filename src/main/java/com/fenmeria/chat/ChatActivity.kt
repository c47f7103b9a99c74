/*
 * Runs a chat screen backed by a Firebase Realtime Database list whose path is a chat-type prefix
 * plus the signed-in user's uid. onCreate picks the prefix and title from the "kitchenPlay"
 * literal, requires a signed-in user, marks messages read, fills the text box, and wires a
 * FirebaseRecyclerOptions adapter with send and image-pick handlers. Sends go through
 * TimeUtil.fetchTimeOnce with a ChatTimeCallback, and only when a network is connected. The
 * settings keys "isChatScreen" and "CHAT_LAST_MESSAGE" carry state across visits: onPause sets the
 * first, onDestroy stores the draft in the second, and onCreate reads both.
 * AppData.isChatActivityActive is set true during setup and cleared on back, on destroy, or when
 * setup throws.
 */
package com.fenmeria.chat

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.database.FirebaseRecyclerOptions
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.fenmeria.cloud.LoginFirebaseActviviy
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.mealmanagement.SharedScreenListeners
import com.fenmeria.cloud.AccountProfileActivity
import com.fenmeria.cloud.services.ChatDataService
import com.fenmeria.databinding.ActivityMainBinding
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.timeutil.TimeUtil
import com.reposkitchen.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ChatActivity : AppCompatActivity() {
    /**
     * Public so that ImageMessageCompletionListener can log database write errors through it.
     */
    val log: Logger = LoggerFactory.getLogger(AccountProfileActivity::class.java)
    /**
     * First path segment of the message list, set once in onCreate and joined with the uid as
     * prefix/uid.
     */
    lateinit var MESSAGES_CHILD: String

    /**
     * onPause and onResume call this adapter, so it must have been assigned in onCreate before
     * they run.
     */
    lateinit var adapter: FriendlyMessageAdapter
    lateinit var manager: LinearLayoutManager
    lateinit var settingsService: SettingsService
    lateinit var chatDataService: ChatDataService
    lateinit var binding: ActivityMainBinding
    lateinit var auth: FirebaseAuth
    lateinit var db: FirebaseDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settingsService = AppData.mainApplication.component.settingsService!!
        chatDataService = ChatDataService()

        // The same literal is compared with each flavor description. The four REPOS and BUPOS
        // flavors map to CASH, and so does any unmatched value, while WAITER and KITCHEN map to
        // their own types. For example, if the literal equals KITCHEN's description, messages live
        // under KITCHEN's description followed by /uid.
        this.MESSAGES_CHILD = if (("kitchenPlay" == Constants.FlavorType.REPOS.description
                    || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description
                    || "kitchenPlay" == Constants.FlavorType.BUPOS.description
                    || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description)
        ) {
            Constants.ChatAppType.CASH.description
        } else if ("kitchenPlay" == Constants.FlavorType.WAITER.description) {
            Constants.ChatAppType.WAITER.description
        } else if ("kitchenPlay" == Constants.FlavorType.KITCHEN.description) {
            Constants.ChatAppType.KITCHEN.description
        } else {
            Constants.ChatAppType.CASH.description
        }

        // Any exception during setup clears the active flag, closes the screen and logs the cause.
        try {
            AppData.isChatActivityActive = true
            binding = ActivityMainBinding.inflate(layoutInflater)
            setContentView(binding.rootView)

            binding.imgBack.setOnClickListener {
                finish()
            }

            when {
                "kitchenPlay" == Constants.FlavorType.REPOS.description
                        || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description -> {
                    // If the literal matches none of these flavors, no branch runs and the title
                    // keeps the layout's own text.
                    binding.txtTitle.text = LoginActivity.getStringResources().getString(R.string.chatTopBarTitle)
                }

                "kitchenPlay" == Constants.FlavorType.BUPOS.description
                        || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description -> {
                    binding.txtTitle.text = LoginActivity.getStringResources().getString(R.string.chatTopBarTitleBupos)
                }

                "kitchenPlay" == Constants.FlavorType.WAITER.description -> {
                    binding.txtTitle.text = LoginActivity.getStringResources().getString(R.string.chatTopBarTitleWaiter)
                }

                "kitchenPlay" == Constants.FlavorType.KITCHEN.description -> {
                    binding.txtTitle.text = LoginActivity.getStringResources().getString(R.string.chatTopBarTitleKitchen)
                }
            }

            // Initialize Firebase Auth
            auth = FirebaseAuth.getInstance()
            // Without a user the screen hands off to sign-in and returns early, so nothing below
            // is set up, including the adapter.
            if (auth.currentUser == null) {
                //Not signed in, launch the Sign In activity
                startActivity(Intent(this, LoginFirebaseActviviy::class.java))
                finish()
                return
            }

            val user: FirebaseUser = auth.currentUser!!
            // Marks this user's messages as read as soon as the screen opens, keyed by uid.
            chatDataService.markAsRead(user.getUid())
            db = FirebaseDatabase.getInstance()
            // Initialize Firestore
            val fStoreDb: FirebaseFirestore = FirebaseFirestore.getInstance()

            //Initialize Intent
            val intent = intent
            // A missing extra becomes an empty string, which ChatTimeCallback does not send.
            var sIncomingMsg = intent.getStringExtra("sorunOneriMsg") ?: ""

            //Fetching the last message saved from settings table if any.
            if (settingsService.getValue("isChatScreen") != "YES") {
                // This branch runs until onPause has stored isChatScreen as YES. With a network,
                // the incoming text goes straight to ChatTimeCallback. Without one, the text is
                // put in the box so it can be sent later.
                val connectivityManager: ConnectivityManager =
                    getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
                val isConnected: Boolean = activeNetwork?.isConnected == true
                if (isConnected) {
                    TimeUtil.fetchTimeOnce(ChatTimeCallback(this, sIncomingMsg, false))
                    //EOF TimeUtil.fetchTimeOnce
                } else {
                    binding.messageEditText.setText(sIncomingMsg)
                    binding.sendButton.setImageResource(R.drawable.outline_send_24)
                    Toast.makeText(
                        this,
                        getString(R.string.chatNoConnectionMessage), Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                // On later visits the draft saved by onDestroy is restored, and an empty stored
                // value leaves the box untouched.
                if (settingsService.getValue("CHAT_LAST_MESSAGE") != null
                    && settingsService.getValue("CHAT_LAST_MESSAGE") != ""
                ) {
                    binding.messageEditText.setText(settingsService.getValue("CHAT_LAST_MESSAGE"))
                }
            }
            // The earlier null check means getFirebaseUser returns a user here, so the uid abc123
            // gives the path prefix/abc123.
            val messagesRef: DatabaseReference =
                db.reference.child(this.MESSAGES_CHILD + "/" + getFirebaseUser()?.uid)
            val options: FirebaseRecyclerOptions<FriendlyMessage> =
                FirebaseRecyclerOptions.Builder<FriendlyMessage>()
                    .setQuery(messagesRef, FriendlyMessage::class.java).build()

            // getUserName returns "anonymous" only when no user is signed in; a signed-in user's
            // displayName may itself be null.
            adapter = FriendlyMessageAdapter(options, getUserName(), supportFragmentManager)
            binding.progressBar.visibility = ProgressBar.INVISIBLE

            manager = LinearLayoutManager(this)
            // stackFromEnd anchors the list to the bottom, so the latest messages sit above the
            // input area.
            manager.stackFromEnd = true
            binding.messageRecyclerView.layoutManager = manager
            binding.messageRecyclerView.adapter = adapter

            // Registered on the adapter, so the observer is notified of every data change from the
            // database listener.
            adapter.registerAdapterDataObserver(
                MyScrollToBottomObserver(
                    binding.messageRecyclerView,
                    adapter,
                    manager
                )
            )
            binding.messageEditText.addTextChangedListener(
                SendButtonTextWatcher(
                    binding.sendButton
                )
            )

            // When the send button is clicked, send a text message
            binding.sendButton.setOnClickListener {
                // Connectivity is checked again on every tap; the send itself goes through
                // TimeUtil.fetchTimeOnce with ChatTimeCallback, which sends the typed text.
                val connectivityManager: ConnectivityManager =
                    getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
                val isConnected: Boolean = activeNetwork?.isConnected == true
                if (isConnected) {
                    // The trimmed text is captured at tap time, so later edits to the box do not
                    // change this send.
                    TimeUtil.fetchTimeOnce(ChatTimeCallback(this, binding.messageEditText.text.toString().trim(), false))
                    //EOF TimeUtil.fetchTimeOnce
                } else {
                    Toast.makeText(
                        this, getString(R.string.chatNoConnectionMessage), Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // When the image button is clicked, launch the image picker
            binding.addMessageImageView.setOnClickListener {
                // Opens the document picker limited to image MIME types, and the chosen Uri goes
                // to SharedScreenListeners through openDocument.
                openDocument.launch(arrayOf("image/*"))
            }
        } catch (e: Exception) {
            AppData.isChatActivityActive = false
            finish()
            log.error("ChatActivity -> onCreate -> " + e.cause)
        }
    }

    public override fun onPause() {
        // Stops the live database listener while the screen is not in the foreground, and onResume
        // starts it again.
        adapter.stopListening()
        super.onPause()
        // Once this is set, later onCreate calls skip the incoming-message send and restore the
        // saved draft instead.
        settingsService.insertOrUpdate("isChatScreen", "YES")
    }

    public override fun onResume() {
        super.onResume()
        adapter.startListening()
    }

    override fun onBackPressed() {
        AppData.isChatActivityActive = false
        super.onBackPressed()
    }

    override fun onDestroy() {
        AppData.isChatActivityActive = false
        // Whitespace-only text is stored as an empty string, so the next visit restores only real
        // drafts.
        val chatMessageString: String = binding.messageEditText.text.toString().trim()
        if (chatMessageString != "") {
            settingsService.insertOrUpdate("CHAT_LAST_MESSAGE", chatMessageString)
        } else {
            settingsService.insertOrUpdate("CHAT_LAST_MESSAGE", "")
        }
        super.onDestroy()
    }

    /**
     * Reads the current user on each call, so it returns null after sign-out.
     */
    fun getFirebaseUser(): FirebaseUser? {
        return auth.currentUser
    }

    fun getUserName(): String? {
        return if (auth.currentUser != null) {
            auth.currentUser!!.displayName
        } else {
            "anonymous"
        }
    }

    /**
     * Returns null when there is no user or when the user has no photo URL.
     */
    fun getPhotoUrl(): String? {
        val user = auth.currentUser
        return user?.photoUrl?.toString()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.sign_out_menu -> {
                // Starts the sign-out and opens the sign-in screen without waiting for the
                // sign-out to finish.
                AuthUI.getInstance(FirebaseApp.getInstance())
                    .signOut(this)
                startActivity(Intent(this, LoginFirebaseActviviy::class.java))
                finish()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = getMenuInflater()
        inflater.inflate(R.menu.main_menu_chat, menu)
        return true
    }

    /**
     * Runs on every start, so a user who was signed out while the screen was away is sent to
     * sign-in on return.
     */
    override fun onStart() {
        super.onStart()
        if (auth.currentUser == null) {
            startActivity(Intent(this, LoginFirebaseActviviy::class.java))
            finish()
        }
    }

    /**
     * As a property initializer, this registers during construction, before the activity reaches
     * STARTED, which the activity result API requires.
     */
    val openDocument: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            MyOpenDocumentContract(0),
            SharedScreenListeners(this, 0) as ActivityResultCallback<Uri?>
        )
}
