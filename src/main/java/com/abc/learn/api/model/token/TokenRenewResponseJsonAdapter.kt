/*
 * Reads and writes TokenRenewResponse, handing the "data" value to the adapter Moshi holds for
 * this package's Data and skipping every other key. A null "data" fails while reading and an
 * absent one fails after endObject, so no response is built without it.
 */
package com.abc.learn.api.model.token

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class TokenRenewResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TokenRenewResponse>() {
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("TokenRenewResponse").append(')')
  }

  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val dataAdapter: JsonAdapter<Data> = moshi.adapter(Data::class.java, emptySet(), "data")

  public override fun fromJson(reader: JsonReader): TokenRenewResponse {
    var data: Data? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Errors from the nested adapter propagate as they are.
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
    return TokenRenewResponse(
        data = data ?: throw Util.missingProperty("data", "data", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TokenRenewResponse?) {
    // Writing a null response throws; nullSafe() is needed for JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
