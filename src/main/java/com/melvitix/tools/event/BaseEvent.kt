package com.melvitix.tools.event

/**
 * Event bus envelope: an event code plus an optional payload.
 */
class BaseEvent<T>(val code: Int, val data: T?)
