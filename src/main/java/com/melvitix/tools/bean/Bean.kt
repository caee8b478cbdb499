package com.melvitix.tools.bean

/**
 * Server reply envelope: code 200 means success, data is the payload, message the server's text.
 * The default code is not 200, so an empty Bean() reads as "no result".
 */
class Bean<T>(var code: Int = 0, var message: String? = null, var data: T? = null)
