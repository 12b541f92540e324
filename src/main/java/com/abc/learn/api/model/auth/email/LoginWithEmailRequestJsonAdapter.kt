/*
 * Reads and writes LoginWithEmailRequest as a JSON object with five required string keys, using
 * one String adapter from Moshi for all of them. fromJson collects values into nullable locals
 * while scanning and checks for absent keys only after endObject, so the error names both the
 * property and the JSON key. toJson writes the five keys in the same order as options.
 */
package com.abc.learn.api.model.auth.email

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class LoginWithEmailRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LoginWithEmailRequest>() {
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("LoginWithEmailRequest").append(')')
  }

  /**
   * Index order must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("api_id", "password", "api_hash",
      "email", "realm")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "apiId")

  public override fun fromJson(reader: JsonReader): LoginWithEmailRequest {
    var apiId: String? = null
    var password: String? = null
    var apiHash: String? = null
    var email: String? = null
    var realm: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        // An explicit null fails at once with unexpectedNull, unlike an absent key, which fails
        // later with missingProperty.
        0 -> apiId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("apiId", "api_id", reader)
        1 -> password = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("password", "password", reader)
        2 -> apiHash = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("apiHash", "api_hash", reader)
        3 -> email = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("email", "email", reader)
        4 -> realm = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("realm", "realm", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Arguments are checked in the order written, so a body holding only email and password throws
    // for apiId first.
    return LoginWithEmailRequest(
        apiId = apiId ?: throw Util.missingProperty("apiId", "api_id", reader),
        password = password ?: throw Util.missingProperty("password", "password", reader),
        apiHash = apiHash ?: throw Util.missingProperty("apiHash", "api_hash", reader),
        email = email ?: throw Util.missingProperty("email", "email", reader),
        realm = realm ?: throw Util.missingProperty("realm", "realm", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: LoginWithEmailRequest?) {
    // A null request throws here instead of producing JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("api_id")
    stringAdapter.toJson(writer, value_.apiId)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.name("api_hash")
    stringAdapter.toJson(writer, value_.apiHash)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("realm")
    stringAdapter.toJson(writer, value_.realm)
    writer.endObject()
  }
}
