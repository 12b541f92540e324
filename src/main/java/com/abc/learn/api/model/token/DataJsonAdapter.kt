/*
 * Reads and writes Data as a JSON object with the keys expires_at and token. fromJson scans names
 * against options. It routes expires_at through the int adapter and token through the string
 * adapter, storing each in a nullable local. It checks for missing keys only after the object is
 * closed. toJson writes both keys in a fixed order and refuses null input.
 */
package com.abc.learn.api.model.token

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON serializer/deserializer that is generated
 * at compile time to handle [Data].
 *
 * @see Data
 */
public class DataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Data>() {
  public override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Data").append(')')
  }

  /**
   * The order sets the selectName indices: 0 is expires_at and 1 is token.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("expires_at", "token")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "expiresAt")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "token")

  public override fun fromJson(reader: JsonReader): Data {
    // Locals stay null until their key is read, so null after the loop means the key is missing.
    var expiresAt: Int? = null
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for expires_at throws unexpectedNull with both the Kotlin name and
        // the JSON name.
        0 -> expiresAt = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("expiresAt", "expires_at", reader)
        1 -> token = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("token", "token", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unrecognized names and their values are discarded, so extra keys do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With {"token": "x"} alone, expiresAt remains null and missingProperty throws for expires_at.
    return Data(
        expiresAt = expiresAt ?: throw Util.missingProperty("expiresAt", "expires_at", reader),
        token = token ?: throw Util.missingProperty("token", "token", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Data?) {
    if (value_ == null) {
      // A null Data cannot be written directly; wrap the adapter with nullSafe() instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("expires_at")
    intAdapter.toJson(writer, value_.expiresAt)
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.endObject()
  }
}
