package com.fenmeria.model;

/**
 * The app's exception: data and service operations throw it with the message of the failure they
 * met. Unchecked, as the services throw it without declaring it; the screens catch it where they
 * report it.
 */
public class ReposException extends RuntimeException {

    public ReposException(String message) {
        super(message);
    }
}
