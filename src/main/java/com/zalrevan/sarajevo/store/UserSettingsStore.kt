/*
 * Stores values in SharedPreferences as strings tagged by a two-character prefix.
 * Java-serializable values are written as Base64 after "s.", and all others as Moshi JSON after
 * "j.". get reads the prefix to choose the decoder. It returns null for a missing key, an unknown
 * prefix or any decoding exception. Each write and remove is committed synchronously.
 */
package com.zalrevan.sarajevo.store

import android.content.SharedPreferences
import android.util.Base64

import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.lang.reflect.Type
import java.util.Date

class UserSettingsStore(private val preferences: SharedPreferences, builderFunc: (Moshi.Builder) -> Moshi.Builder = { t -> t }) :
    Store {

    // builderFunc receives the builder after the Date and Kotlin reflection adapters are added, so
    // it can register more adapters before build.
    private val moshi = builderFunc(Moshi.Builder()
        .add(Date::class.java, Rfc3339DateJsonAdapter())
        .add(KotlinJsonAdapterFactory()))
        .build()

    override fun <T : Any> set(value: T, key: String) {
        val editor = preferences.edit()
        // Serializable is checked first, so a String such as "abc" is stored as "s." plus Base64
        // rather than as JSON.
        if (value is Serializable) {
            val byteArrayOutputStream = ByteArrayOutputStream()
            val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
            objectOutputStream.writeObject(value)
            objectOutputStream.close()
            editor.putString(key, "s.${Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)}")
        }
        else {
            // The adapter comes from the value's runtime class, while get uses the type the caller
            // passes in.
            editor.putString(key, "j.${moshi.adapter<T>(value::class.java).toJson(value)}")
        }
        editor.commit()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> get(type: Type, key: String): T? {
        try {
            val value = preferences.getString(key, null) ?: return null
            // Anything shorter than the prefix plus one character is treated as absent.
            if (value.length < 3)
                return null
            val extType = value.substring(0, 2)
            val objectString = value.substring(2)

            val data: Any
            when (extType) {
                "s." -> {
                    val objectBytes = Base64.decode(objectString, Base64.DEFAULT)
                    val objectInputStream = ObjectInputStream(ByteArrayInputStream(objectBytes))
                    data = objectInputStream.readObject()
                    objectInputStream.close()
                }
                "j." -> {
                    // A JSON null decodes to null, and get then returns null.
                    data = moshi.adapter<T>(type).fromJson(objectString) ?: return null
                }
                else -> {
                    return null
                }
            }
            return data as? T

        } catch (e: Exception) {
            return null
        }
    }

    override fun remove(key: String) {
        val editor = preferences.edit()
        editor.remove(key)
        editor.commit()
    }

}
