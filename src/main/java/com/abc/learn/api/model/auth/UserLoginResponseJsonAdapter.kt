/*
 * Converts UserLoginResponse to and from JSON with Moshi. fromJson uses a bitmask to track which
 * constructor parameters it found. When all are present it calls the primary constructor;
 * otherwise it looks up Kotlin's default-argument constructor by reflection and caches it. toJson
 * always writes url.
 */
package com.abc.learn.api.model.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class UserLoginResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserLoginResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("url")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet<Annotation>(), "loginUrl")

    override fun toString(): String {
        return StringBuilder(39)
            .append("GeneratedJsonAdapter(UserLoginResponse)")
            .toString()
    }

    @Volatile
    private var constructorRef: Constructor<UserLoginResponse>? = null

    override fun fromJson(reader: JsonReader): UserLoginResponse {
        var loginUrl: String? = null
        // Each set bit marks a parameter that still needs its default, so the starting value of -1
        // means none were found.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    loginUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("loginUrl", "url", reader)
                    // Clearing bit 0 turns -1 into -2, marking loginUrl as read; a repeated url
                    // key leaves the mask at -2.
                    mask0 = mask0 and 0xfffffffe.toInt() // loginUrl available
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A mask of -2 means loginUrl was read and is non-null; if there is no url key, the mask
        // stays -1.
        return if (mask0 == -2) {
            // All properties present: call the primary constructor directly
            UserLoginResponse(loginUrl as String)
        } else {
            // Reflection fallback (for default values)
            val localConstructor: Constructor<UserLoginResponse>? = this.constructorRef
            val ctor: Constructor<UserLoginResponse> =
                localConstructor ?: UserLoginResponse::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaPrimitiveType, // mask
                    Util.DEFAULT_CONSTRUCTOR_MARKER // DefaultConstructorMarker
                ).also { this.constructorRef = it }

            // Set bits in the mask tell the constructor which parameters get their defaults, and
            // the trailing null fills the marker parameter.
            ctor.newInstance(loginUrl, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: UserLoginResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.loginUrl)
        writer.endObject()
    }
}
