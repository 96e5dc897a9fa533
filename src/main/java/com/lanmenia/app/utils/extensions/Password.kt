package com.lanmenia.app.utils.extensions

import java.security.MessageDigest

/** The password as the backend takes it: its SHA-256 in lower-case hex. */
fun String.toAuthPassword(): String =
        MessageDigest.getInstance("SHA-256").digest(toByteArray()).joinToString("") { "%02x".format(it) }
