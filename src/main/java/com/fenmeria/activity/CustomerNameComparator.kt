/*
 * Orders customers by name ignoring case, with Locale.ROOT; null names sort before any name.
 */
package com.fenmeria.activity

import com.fenmeria.model.Customer

import java.util.Locale

class CustomerNameComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as Customer).name?.lowercase(Locale.ROOT), (o2 as Customer).name?.lowercase(Locale.ROOT))
    }

}
