package com.fenmeria.cloud.models

import java.util.Date

/** A rating the user gave, as uploaded to db_tables/RATING/<id>. */
data class SurveyInfo(
    val id: Int,
    val point: String?,
    val message: String?,
    val date: Date?,
    val state: String?,
    val deviceId: String?,
    val userMail: String?,
)
