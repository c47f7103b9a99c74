package com.fenmeria.cloud.repositories

import com.fenmeria.model.Order

/** Orders the edit history of merged orders by when each edit was made, oldest first. */
object OrderEditHistoryComparator : Comparator<Order.EditHistory> {
    override fun compare(first: Order.EditHistory, second: Order.EditHistory): Int =
        compareValues(first.completed, second.completed)
}
