/*
 * Receives from ButtonWatcherUtils whether every bound text field currently holds text.
 */
package com.eldevex.jdsdk.listener;

public interface IEditTextChangeListener {
    void buttonColorChange(boolean allFilled);
}
