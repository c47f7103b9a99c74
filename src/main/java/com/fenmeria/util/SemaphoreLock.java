package com.fenmeria.util;

import java.util.concurrent.Semaphore;

/**
 * One semaphore for the whole process: work on the database file (a restore, an end of day)
 * acquires it so that such jobs run one at a time.
 */
public class SemaphoreLock {

    public final Object context = new Semaphore(1);

    private SemaphoreLock() {
    }

    public static class SingletonHolder {
        public static final SemaphoreLock INSTANCE = new SemaphoreLock();
    }
}
