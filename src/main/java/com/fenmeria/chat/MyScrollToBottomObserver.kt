package com.fenmeria.chat

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the chat list at the newest message: when messages arrive and the user was already at
 * the bottom (or the list was empty), the list scrolls to the new last message.
 */
class MyScrollToBottomObserver(
    private val recycler: RecyclerView,
    private val adapter: RecyclerView.Adapter<*>,
    private val manager: LinearLayoutManager,
) : RecyclerView.AdapterDataObserver() {

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        super.onItemRangeInserted(positionStart, itemCount)
        val count = adapter.itemCount
        val lastVisiblePosition = manager.findLastCompletelyVisibleItemPosition()
        // An empty list, or a user already looking at the last message, follows new messages.
        if (lastVisiblePosition == -1 || positionStart >= count - 1 && lastVisiblePosition == positionStart - 1) {
            recycler.scrollToPosition(positionStart)
        }
    }
}
