package com.fenmeria.cloud

/**
 * The parts of the last push message that FirebaseMsgService keeps for the notification it posts.
 */
object Config {
    @JvmField
    var title: String? = null
    @JvmField
    var content: String? = null
    @JvmField
    var imageUrl: String? = null
    @JvmField
    var website: String? = null
    @JvmField
    var type: String? = null
}
