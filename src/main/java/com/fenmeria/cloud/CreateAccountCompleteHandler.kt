/*
 * Reacts to finished Firebase and Google sign-in or sign-out tasks by classId, calling back into
 * CreateAccountActivity. Ids 1 and 2 read the task's success and the activity's current auth user.
 * Id 2 copies the signed-in user's email and display name to default shared preferences before
 * checking the user. Every other id ignores the task's result and resets the screen, and id 0 also
 * empties the userExistState setting first.
 */
package com.fenmeria.cloud

import android.preference.PreferenceManager
import android.util.Log
import android.widget.Toast
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseUser
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivityResourceHelpers
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.GuiUtil
import com.reposkitchen.R

// Completion listener for the activity's auth and sign-out tasks; classId selects the action.
class CreateAccountCompleteHandler<T> (val activity: CreateAccountActivity, val classId: Int) : OnCompleteListener<T> {
    /**
     * classId picks the action. Ids 3 to 8, and any other value, only reset the items.
     * CreateAccountDialogClickHandler registers 7, 8 and 9 after Google sign-out, and 9 falls to
     * else.
     */
    override fun onComplete(completedTask: Task<T>) {
        when (classId) {
            0 -> {
        // Empties userExistState before resetting the items, then shows the currentUserSyncDelete
        // alert; the task's outcome is not read.
        activity.settingsService.insertOrUpdate("userExistState", "")
        activity.setItemsToInitState()
        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.currentUserSyncDelete))
    }
            1 -> {
        if (completedTask.isSuccessful) {
            Log.d("ContentValues", "firebaseAuthWithGoogleTest:success")
            // On success the current user must be non-null, since !! throws otherwise. On failure,
            // null goes to updateUITest after the log entry and the toast.
            val user = activity.auth.currentUser
            activity.updateUITest(user!!)
        } else {
            Log.w("ContentValues", "firebaseAuthWithGoogleTest:failure", completedTask.getException())
            Toast.makeText(activity.getApplicationContext(), "Authentication Failed.", Toast.LENGTH_SHORT).show()
            activity.updateUITest(null)
        }
    }
            2 -> {
        if (completedTask.isSuccessful) {
            // Signed in successfully
            activity.log.info("signInWithCredential:success")
            val user: FirebaseUser? = activity.auth.getCurrentUser()
            activity.log.info("user " + user)
            // A null user after a successful task skips the storage and checkUser, and no message
            // is shown.
            if (user != null) {
                activity.log.info("firebaseAuthWithGoogle " + user.getEmail()!!)
                activity.log.info("firebaseAuthWithGoogle " + user.getDisplayName()!!)
                // Email and display name must both be non-null, since the !! calls throw
                // otherwise. Each is saved to default shared preferences, under "email" and
                // "username", with an asynchronous apply before checkUser runs.
                val email = user.getEmail()!!.toString()
                val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
                val editor = preferences?.edit()
                editor?.putString("email", email)?.apply()
                val name = user.getDisplayName()!!.toString()
                val preferencess = PreferenceManager.getDefaultSharedPreferences(activity)
                val editorr = preferencess?.edit()
                editorr?.putString("username", name)?.apply()
                activity.log.info("updateUI start")
                activity.log.info("updateUI " + user.getEmail()!!)
                activity.log.info("updateUI " + user.getDisplayName()!!)
                activity.checkUser()
            }
        } else {
            // Sign in failed, display a message
            GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.firebaseLoginError))
            // On failure the firebaseLoginError alert is shown and the task's exception goes to
            // logFailure with the activity's logger.
            LoginActivityResourceHelpers.logFailure("signInWithCredential:failure->", completedTask.getException(), activity.log)
        }
    }
            // The task's success is never read for ids 3 to 8, so a failed sign-out still resets
            // the screen.
            3 -> {
        activity.setItemsToInitState()
    }
            4 -> {
        activity.setItemsToInitState()
    }
            5 -> {
        activity.setItemsToInitState()
    }
            6 -> {
        activity.setItemsToInitState()
    }
            7 -> {
        activity.setItemsToInitState()
    }
            8 -> {
        activity.setItemsToInitState()
    }
            else -> {
        activity.setItemsToInitState()
    }
        }
    }
}
