package com.fenmeria.util.doubleprint;

/**
 * Asks the user about the double print on the UI thread.
 */
public final class DoublePrintCheckerRunnable implements Runnable {
    private final DoublePrintChecker checker;

    public DoublePrintCheckerRunnable(DoublePrintChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void run() {
        // Hands the "DoublePrint" action to the user service with a null first argument.
        checker.userService.askUserAndDoAction(null, "DoublePrint");
    }
}
