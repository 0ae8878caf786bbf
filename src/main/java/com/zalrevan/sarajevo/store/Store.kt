/*
 * Contract for saving, reading and removing typed values under string keys.
 */
package com.zalrevan.sarajevo.store

import java.lang.reflect.Type

/**
 * Value storing
 */
interface Store {
    fun <T : Any> set(value: T, key: String)
    fun <T> get(type: Type, key: String): T?
    fun remove(key: String)
}
