package com.dorvario.core

/** The app's base class as the test application, so getApplication() finds it. */
class TestCoreApplication : DorvarioCoreApplication()
