package com.fenmeria.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The app's logger: one per class, writing through slf4j with the method name in front of
 * each message.
 */
public class LoggerUtil {

    public final Logger log;

    public LoggerUtil(Class<?> clazz) {
        log = LoggerFactory.getLogger(clazz);
    }

    public void info(String message) {
        log.info(message);
    }

    public void error(String message) {
        log.error(message);
    }

    public void method(String methodName, String message) {
        log.info(methodName + " -> " + message);
    }

    /** Logs a step of a method that works on one record, named by its class and id. */
    public void flowMethodObject(String methodName, String message, Class<?> objectClass, Object id) {
        log.info(methodName + " -> " + message + " [" + objectClass.getSimpleName() + " id: " + id + "]");
    }

    public void recordException(String methodName, String errorMsg, Throwable e) {
        log.error(methodName + " -> " + errorMsg, e);
    }

    /** Logs a failure reported by a Firebase task. */
    public void firebaseErrorLog(String methodName, Throwable e) {
        log.error(methodName + " -> firebase error: " + (e == null ? "" : e.getMessage()), e);
    }
}
