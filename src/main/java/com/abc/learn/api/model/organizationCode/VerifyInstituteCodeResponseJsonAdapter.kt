/*
 * Reads and writes VerifyInstituteCodeResponse as a JSON object with the keys id and slug.
 * fromJson gathers each field into a nullable local while scanning the object. Unknown keys are
 * skipped. The constructor is built only after endObject, once both locals are known to be set.
 * toJson rejects null input and writes id before slug.
 */
package com.abc.learn.api.model.organizationCode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON serializer/deserializer that is generated
 * at compile time to handle [VerifyInstituteCodeResponse].
 *
 * @see VerifyInstituteCodeResponse
 */
public class VerifyInstituteCodeResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VerifyInstituteCodeResponse>() {
  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("VerifyInstituteCodeResponse").append(')')
  }

  /**
   * selectName returns the index in this list: 0 for id, 1 for slug.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "slug")

  /**
   * javaPrimitiveType requests Moshi's adapter for the int primitive, which matches the non-null
   * id.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "slug")

  public override fun fromJson(reader: JsonReader): VerifyInstituteCodeResponse {
    // A local that is still null after the loop means its key was never seen.
    var id: Int? = null
    var slug: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "id", reader)
        1 -> slug = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("slug", "slug", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both name and value keeps parsing in step, so extra server fields do no harm.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both fields are required. For the input {"id": 7}, id is read, but the slug check throws
    // missingProperty.
    return VerifyInstituteCodeResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        slug = slug ?: throw Util.missingProperty("slug", "slug", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: VerifyInstituteCodeResponse?) {
    if (value_ == null) {
      // Callers that need to write null must wrap this adapter with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("slug")
    stringAdapter.toJson(writer, value_.slug)
    writer.endObject()
  }
}
