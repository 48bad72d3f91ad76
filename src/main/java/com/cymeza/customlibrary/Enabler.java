/*
 * A counting on/off switch whose behaviour is fixed at construction by a Mode. enable and disable
 * move a shared counter under the object's lock, and the switch reads as enabled while the counter
 * is zero or more. EQUAL is a plain counter where enables and disables must balance; the other two
 * modes each cap the counter in one direction.
 */
package com.cymeza.customlibrary;

public class Enabler {

    private volatile int count = 0;

    public enum Mode {EQUAL, NOT_EQUAL, NOT_EQUAL_REVERSE}
    private EnablerMethodsInterface enablerMethodsInterface;

    /**
     * A null mode matches no branch and leaves no strategy, so later calls throw
     * NullPointerException.
     */
    public Enabler(Mode mode) {
        if (mode == Mode.EQUAL) {
            enablerMethodsInterface = new EqualMode();
        }
        else if (mode == Mode.NOT_EQUAL) {
            enablerMethodsInterface = new NotEqualMode();
        }
        else if (mode == Mode.NOT_EQUAL_REVERSE) {
            enablerMethodsInterface = new NotEqualModeReverse();
        }
    }

    public synchronized void enable(boolean enable) {
        if (enable) {
            enablerMethodsInterface.enable();
        }
        else {
            enablerMethodsInterface.disable();
        }
    }

    public synchronized boolean isEnabled() {
        return enablerMethodsInterface.isEnabled();
    }

    private interface EnablerMethodsInterface {
        void enable();
        void disable();
        boolean isEnabled();
    }

    private class EqualMode implements EnablerMethodsInterface {

        @Override
        public void enable() {
            count++;
        }

        @Override
        public void disable() {
            count--;
        }

        @Override
        public boolean isEnabled() {
            return count >= 0;
        }
    }


    /**
     * Enables never raise the count above zero, so surplus enables are not stored: after two
     * disables (-2), one enable gives -1, which is still disabled.
     */
    private class NotEqualMode implements EnablerMethodsInterface {

        @Override
        public void enable() {
            if (count < 0) {
                count++;
            }
        }

        @Override
        public void disable() {
            count--;
        }

        @Override
        public boolean isEnabled() {
            return count >= 0;
        }
    }

    /**
     * Disables stop at -1, so a single enable always re-enables, while enables pile up: after two
     * enables (2), it takes three disables to turn it off.
     */
    private class NotEqualModeReverse implements EnablerMethodsInterface {

        @Override
        public void enable() {
            count++;
        }

        @Override
        public void disable() {
            if (count >= 0) {
                count--;
            }
        }

        @Override
        public boolean isEnabled() {
            return count >= 0;
        }
    }

}
