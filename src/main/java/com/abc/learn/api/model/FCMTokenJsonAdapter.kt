/*
 * Moshi adapter that reads and writes FCMToken as a JSON object with source and token strings.
 * While reading, a bitmask records whether source, the only defaulted parameter, was present.
 * Token has no default and must appear, or reading fails. When source is present the constructor
 * is called directly; otherwise a defaults constructor is found by reflection, cached and used.
 */
package com.abc.learn.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FCMTokenJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FCMToken>() {
  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("FCMToken").append(')')
    }

  public override fun fromJson(reader: JsonReader): FCMToken {
      var source: String? = null
      var token: String? = null
      // Bit 0 stands for source, and it stays set when source is absent so that its default is
      // applied.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
            // An explicit JSON null for source or token throws rather than being stored.
            0 -> {
                // source
                source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source",
                    "source", reader)
                mask0 = mask0 and 0xfffffffe.toInt()
            }
            // Token clears no mask bit because it has no default, and its absence is checked after
            // the loop.
            1 -> {
                // token
                token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token",
                    "token", reader)
            }
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
        }
      }
      reader.endObject()
      if (mask0 == 0xfffffffe.toInt()) {
        // All parameters with defaults are set, invoke the constructor directly
        return FCMToken(
            source = source!!,
            token = token ?: throw Util.missingProperty("token", "token", reader)
        )
      }
      val localConstructorRef = this.constructorRef
      return (if (localConstructorRef == null) {
        // Example: {"token":"t"} keeps the mask at -1, so source arrives as null with bit 0 set
        // and Kotlin substitutes the declared default.
        val localConstructor: Constructor<FCMToken> = FCMToken::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
        localConstructor
      } else {
        localConstructorRef
      }).newInstance(
          source,
          token ?: throw Util.missingProperty("token", "token", reader),
          mask0,
          null
      )
    }

  public override fun toJson(writer: JsonWriter, value_: FCMToken?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("source")
      stringAdapter.toJson(writer, value_.source)
      writer.name("token")
      stringAdapter.toJson(writer, value_.token)
      writer.endObject()
    }

  private val options: JsonReader.Options = JsonReader.Options.of(
      "source",
      "token"
      )

  /**
   * One String adapter reads and writes both source and token.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "source")

  @Volatile
  private var constructorRef: Constructor<FCMToken>? = null
}
