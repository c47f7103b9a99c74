package com.fenmeria.adminObservers;

/**
 * Told when a category was dragged from one place in the list to another.
 */
public interface DragCategoryOperationObserver {

    void onDataChanged(int fromPosition, int toPosition);
}
