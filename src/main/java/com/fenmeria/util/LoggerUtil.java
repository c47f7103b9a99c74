package com.fenmeria.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Log lines of one class in the app's fixed forms: method steps, flows on an object, recorded
 * errors. Written by the data helper (the DAOs need it) in the smallest form its callers use.
 */
public class LoggerUtil {

    public final Logger log;

    public LoggerUtil(Class<?> owner) {
        log = LoggerFactory.getLogger(owner);
    }

    public void info(String message) {
        log.info(message);
    }

    public void method(String method, String step) {
        log.info(method + " -> " + step);
    }

    public void flowMethodObject(String method, String step, Class<?> type, Object id) {
        log.info(method + " -> " + step + " (" + type.getSimpleName() + " " + id + ")");
    }

    public void recordException(String method, String message, Throwable error) {
        log.error(method + " " + message, error);
    }

    public void firebaseErrorLog(String method, Throwable error) {
        log.error(method + " firebase error", error);
    }
}
