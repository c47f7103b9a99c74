package com.fenmeria.model;

/**
 * The app's checked exception: data and service operations throw it with the message of the
 * failure they met.
 */
public class ReposException extends Exception {

    public ReposException(String message) {
        super(message);
    }
}
