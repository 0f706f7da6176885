package com.dorvario.qr

/**
 * Invalid is the default and stays set whenever no rule in DorvarioQR matches.
 */
enum class DorvarioQRType {
    Invalid,
    TaskQR,
    EventQR,
    EventDemoUserQR,
    EventAccountQR
}
