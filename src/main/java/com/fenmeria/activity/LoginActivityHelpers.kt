package com.fenmeria.activity

import android.content.Context
import android.widget.Toast

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.fenmeria.model.Constants

import org.slf4j.Logger

object LoginActivityHelpers {
    @JvmStatic
    fun logError(message: String, e: Throwable?, log: Logger) {
        log.error(message + e)
    }

    @JvmStatic
    fun logException(message: String, e: Throwable, log: Logger) {
        log.error(message + e.message, e)
    }

    @JvmStatic
    fun showToast(resId: Int, duration: Int, context: Context?) {
        Toast.makeText(context, LoginActivity.getStringResources().getString(resId), duration).show()
    }

    /** The document named by [collection] under [parent]; [message] names it for the null check. */
    @JvmStatic
    fun childDocument(
        collection: Constants.FireStoreCollections,
        parent: CollectionReference,
        message: String
    ): DocumentReference {
        return requireNotNull(parent.document(collection.description)) { message }
    }

    /** The collection [mail] under the document named by [collection] in [parent]. */
    @JvmStatic
    fun usersCollection(
        collection: Constants.FireStoreCollections,
        parent: CollectionReference,
        mail: String
    ): CollectionReference {
        return parent.document(collection.description).collection(mail)
    }
}
