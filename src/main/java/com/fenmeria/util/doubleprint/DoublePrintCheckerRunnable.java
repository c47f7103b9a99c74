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
        // Shows the double print dialog, which prints the second copies on OK.
        DoublePrintDialog dialog = new DoublePrintDialog(checker.activity);
        dialog.setListener(checker);
        dialog.show();
    }
}
