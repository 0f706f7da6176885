package com.dorvario.core.callbacks;

/**
 * A parameterless callback, e.g. for the outcome of a permission request or a dialog button.
 */
public interface Callback {
    void call();
}
