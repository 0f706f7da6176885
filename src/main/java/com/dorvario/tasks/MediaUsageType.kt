/*
 * Media uses, grouped by name prefix into check-in, solve and gallery kinds.
 */
package com.dorvario.tasks

enum class MediaUsageType {
    CHECKIN_QR,
    CHECKIN_AR,
    CHECKIN_PW,
    SOLVE_QR,
    SOLVE_PHOTO,
    SOLVE_VIDEO,
    SOLVE_AR,
    GALLERY_PHOTO,
    GALLERY_VIDEO,
    GALLERY_UPLOAD,
}
