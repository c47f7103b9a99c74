package com.fenmeria.model

/** A parsed phone number: the national number, the region code and the country calling code. */
class Phone {
    var phone: String = ""
    var country: String = ""
    var countryCode: String = ""
}
