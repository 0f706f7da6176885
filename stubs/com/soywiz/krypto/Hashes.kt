// Stands in for krypto (com.soywiz.krypto): SHA-1 / SHA-256 of a byte array over java.security.MessageDigest.
package com.soywiz.krypto

import java.security.MessageDigest

fun ByteArray.sha1(): ByteArray = MessageDigest.getInstance("SHA-1").digest(this)

fun ByteArray.sha256(): ByteArray = MessageDigest.getInstance("SHA-256").digest(this)
