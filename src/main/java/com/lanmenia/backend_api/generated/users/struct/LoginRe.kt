/*
 * Login answer model that carries only a key string.
 */
package com.lanmenia.backend_api.generated.users.struct

class LoginRe(val key: String)
