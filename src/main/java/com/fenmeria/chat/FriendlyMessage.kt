package com.fenmeria.chat

/**
 * One support-chat message as stored in the Realtime Database under <chat type>/<uid>/<key>.
 * Either text or imageUrl is set; storagePath names the uploaded image in Storage. The two flags
 * at the end mark the message read and its notification handled (ChatDataService.markAsRead sets
 * both). The no-argument constructor lets the database build it from a snapshot.
 */
data class FriendlyMessage(
    var key: String? = null,
    var masterMail: String? = null,
    var text: String? = null,
    var name: String? = null,
    var photoUrl: String? = null,
    var imageUrl: String? = null,
    var mail: String? = null,
    var time: String? = null,
    var storagePath: String? = null,
    var read: Boolean? = null,
    var notified: Boolean? = null,
)
