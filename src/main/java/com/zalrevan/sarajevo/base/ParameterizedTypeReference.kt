package com.zalrevan.sarajevo.base

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Keeps a generic type past erasure: subclass it anonymously, as
 * `object : ParameterizedTypeReference<List<Foo>>() {}.type`.
 */
abstract class ParameterizedTypeReference<T> {
    val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}
