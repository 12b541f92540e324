/*
 * Reads and writes LoginWithEmailResponse, whose only key "data" is handed to the adapter Moshi
 * holds for Data, while other keys are skipped. fromJson throws unexpectedNull for "data": null
 * and missingProperty when the object ends without it, so every result carries data.
 */
package com.abc.learn.api.model.auth.email

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class LoginWithEmailResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LoginWithEmailResponse>() {
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("LoginWithEmailResponse").append(')')
  }

  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val dataAdapter: JsonAdapter<Data> = moshi.adapter(Data::class.java, emptySet(), "data")

  public override fun fromJson(reader: JsonReader): LoginWithEmailResponse {
    var data: Data? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Reading the nested object is left wholly to dataAdapter, and its exceptions pass through
        // unchanged.
        0 -> data = dataAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("data", "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LoginWithEmailResponse(
        data = data ?: throw Util.missingProperty("data", "data", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: LoginWithEmailResponse?) {
    // A null response is refused; wrap with nullSafe() to write JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
