/*
 * Converts InstituteAppAccessResponse to and from JSON with Moshi, using Boolean and String
 * adapters fetched once from the Moshi instance. fromJson reads keys into nullable locals and
 * builds the result only after endObject, so both keys must be present. toJson writes both fields
 * in a fixed order.
 */
package com.abc.learn.api.model.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InstituteAppAccessResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InstituteAppAccessResponse>() {

    /**
     * selectName returns the index of the matched key here, so 0 is can_access and 1 is msg; this
     * order must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("can_access", "msg")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet<Annotation>(), "canAccess")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet<Annotation>(), "msg")

    override fun toString(): String {
        return StringBuilder(48)
            .append("GeneratedJsonAdapter(InstituteAppAccessResponse)")
            .toString()
    }

    override fun fromJson(reader: JsonReader): InstituteAppAccessResponse {
        var canAccess: Boolean? = null
        var msg: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected at this point, while a missing key is only
                // caught when the result is built.
                0 -> canAccess = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("canAccess", "can_access", reader)
                1 -> msg = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("msg", "msg", reader)
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so both the name
                    // and its value must be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return InstituteAppAccessResponse(
            canAccess = canAccess ?: throw Util.missingProperty("canAccess", "can_access", reader),
            msg = msg ?: throw Util.missingProperty("msg", "msg", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: InstituteAppAccessResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("can_access")
        booleanAdapter.toJson(writer, value.canAccess)
        writer.name("msg")
        stringAdapter.toJson(writer, value.msg)
        writer.endObject()
    }
}
