/*
 * Converts VerifyInstituteCodeRequest to and from a one-key JSON object using Moshi. fromJson
 * walks the object's names, matches each against options by index, and passes the value to the
 * shared String adapter. toJson writes that same key. If institute_code is absent or null, reading
 * fails instead of building the object.
 */
package com.abc.learn.api.model.organizationCode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON serializer/deserializer that is generated
 * at compile time to handle [VerifyInstituteCodeRequest].
 *
 * @see VerifyInstituteCodeRequest
 */
public class VerifyInstituteCodeRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VerifyInstituteCodeRequest>() {
  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("VerifyInstituteCodeRequest").append(')')
  }

  /**
   * In selectName, index 0 is institute_code, and any name not listed here returns -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("institute_code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "instituteCode")

  public override fun fromJson(reader: JsonReader): VerifyInstituteCodeRequest {
    var instituteCode: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws here rather than being stored, because the property is non-null.
        0 -> instituteCode = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("instituteCode", "institute_code", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader positioned at the next entry.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If instituteCode is still null here, the key never appeared in the object.
    return VerifyInstituteCodeRequest(
        instituteCode = instituteCode ?:
            throw Util.missingProperty("instituteCode", "institute_code", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: VerifyInstituteCodeRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("institute_code")
    stringAdapter.toJson(writer, value_.instituteCode)
    writer.endObject()
  }
}
