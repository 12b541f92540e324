/*
 * Reads and writes TokenRenewRequest as a JSON object of five keys. token and userId are optional
 * and nullable, and realm is required. apiId and apiHash fall back to the class defaults only when
 * their keys are absent, which fromJson tracks in mask0. With both of those keys present the
 * constructor is called directly; otherwise the defaults-taking constructor is looked up once,
 * cached in constructorRef and given mask0. toJson writes all five keys.
 */
package com.abc.learn.api.model.token

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TokenRenewRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TokenRenewRequest>() {
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("TokenRenewRequest").append(')')
  }

  /**
   * Positions here are the indexes matched by the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "user_id", "api_id",
      "api_hash", "realm")

  /**
   * Shared by token, apiId and apiHash, although labelled only for token.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "token")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "userId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "realm")

  @Volatile
  private var constructorRef: Constructor<TokenRenewRequest>? = null

  public override fun fromJson(reader: JsonReader): TokenRenewRequest {
    var token: String? = null
    var userId: Int? = null
    var apiId: String? = null
    var apiHash: String? = null
    var realm: String? = null
    // apiId and apiHash have defaults and use bits 2 and 3; token and userId are null when absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> token = nullableStringAdapter.fromJson(reader)
        1 -> userId = nullableIntAdapter.fromJson(reader)
        2 -> {
          // apiId
          apiId = nullableStringAdapter.fromJson(reader)
          // An explicit "api_id": null still clears bit 2, so null is passed in and replaces the
          // default; only an absent key keeps the default.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // apiHash
          apiHash = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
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
    // Only bits 2 and 3 are ever cleared: reading both keys leaves -1 without 4 and 8, which is
    // 0xfffffff3. With only api_id present mask0 is 0xfffffffb, and the path below lets apiHash
    // take its default.
    if (mask0 == 0xfffffff3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return TokenRenewRequest(
          token = token,
          userId = userId,
          apiId = apiId,
          apiHash = apiHash,
          realm = realm ?: throw Util.missingProperty("realm", "realm", reader)
      )
    }
    val localConstructorRef = this.constructorRef
    return (if (localConstructorRef == null) {
      // Types follow the constructor's parameter order, then the Int mask and the marker; realm is
      // still checked for absence before the call, as on the direct path.
      val localConstructor: Constructor<TokenRenewRequest> =
          TokenRenewRequest::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaObjectType, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor
      localConstructor
    } else {
      localConstructorRef
    }).newInstance(
        token,
        userId,
        apiId,
        apiHash,
        realm ?: throw Util.missingProperty("realm", "realm", reader),
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TokenRenewRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null token, userId, apiId or apiHash values go to the nullable adapter; whether their keys
    // appear depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("token")
    nullableStringAdapter.toJson(writer, value_.token)
    writer.name("user_id")
    nullableIntAdapter.toJson(writer, value_.userId)
    writer.name("api_id")
    nullableStringAdapter.toJson(writer, value_.apiId)
    writer.name("api_hash")
    nullableStringAdapter.toJson(writer, value_.apiHash)
    writer.name("realm")
    stringAdapter.toJson(writer, value_.realm)
    writer.endObject()
  }
}
