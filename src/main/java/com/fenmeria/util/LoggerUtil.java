package com.fenmeria.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The app's logger for one class: the method flow of screens and services, and the errors they
 * record, written to the log under the class's name.
 */
public class LoggerUtil {

    private final Logger log;

    public LoggerUtil(Class<?> clazz) {
        log = LoggerFactory.getLogger(clazz);
    }

    public void info(String msg) {
        log.info(msg);
    }

    public void error(String msg) {
        log.error(msg);
    }

    /** A step of a method's flow. */
    public void method(String methodName, String msg) {
        log.info(methodName + " -> " + msg);
    }

    /** A step of a method's flow about one object, named by its class and key. */
    public void flowMethodObject(String methodName, String msg, Class<?> objectClass, Object objectKey) {
        log.info(methodName + " -> " + msg + " -> " + objectClass.getSimpleName() + "(" + objectKey + ")");
    }

    /** An error of a cloud (Firebase) call. */
    public void firebaseErrorLog(String methodName, Throwable error) {
        log.error(methodName + " -> Firebase error -> " + error, error);
    }

    /** An exception caught in a method, with the message worked out from it. */
    public void recordException(String msg, String errorMsg, Throwable error) {
        log.error(msg + " " + errorMsg, error);
    }
}
