package com.dorvario.core.system;

/**
 * Base of the modules' constant classes.
 */
public class Constants {
}
