package com.fenmeria.kitchenObserver;

/**
 * Asked to send the kitchen order event to the cloud.
 */
public interface KitchenDetailObserver {

    void sendEventToFirebase();
}
