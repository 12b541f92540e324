/*
 * Moshi adapter that reads and writes EmptyBody as a JSON object with one id field. While reading,
 * it records in a bitmask which defaulted parameters appeared. If all of them did, it calls the
 * constructor directly. Otherwise it finds Kotlin's synthetic defaults constructor by reflection,
 * caches it, and passes it the mask so omitted values get their defaults. Writing always emits id.
 */
package com.abc.learn.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class EmptyBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EmptyBody>() {
  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("EmptyBody").append(')')
    }

  public override fun fromJson(reader: JsonReader): EmptyBody {
      var id: Int? = 0
      // All bits start set, and a set bit means that parameter was absent and should take its
      // default.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
            0 -> {
                // id
                id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                // Clears bit 0 for id, leaving 0xfffffffe, the value tested after the loop.
                mask0 = mask0 and 0xfffffffe.toInt()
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
        return EmptyBody(
            id = id!!
        )
      }
      val localConstructorRef = this.constructorRef
      return (if (localConstructorRef == null) {
        // Example: parsing {} leaves the mask at -1, so this constructor receives id 0 and mask
        // -1, and Kotlin applies the declared default 0.
        val localConstructor: Constructor<EmptyBody> = EmptyBody::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
        localConstructor
      } else {
        localConstructorRef
      }).newInstance(
          id,
          mask0,
          null
      )
    }

  public override fun toJson(writer: JsonWriter, value_: EmptyBody?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("id")
      intAdapter.toJson(writer, value_.id)
      writer.endObject()
    }

  private val options: JsonReader.Options = JsonReader.Options.of(
      "id"
      )

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  /**
   * Volatile, so a constructor cached by one thread is seen by other threads.
   */
  @Volatile
  private var constructorRef: Constructor<EmptyBody>? = null
}
