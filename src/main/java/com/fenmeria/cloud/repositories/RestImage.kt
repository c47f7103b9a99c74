package com.fenmeria.cloud.repositories

/** A restaurant picture as listed in the cloud: its id and its size limit in megabytes (none: 10). */
class RestImage {
    var id: Long = 0
    var maxSize: Long? = null
}
