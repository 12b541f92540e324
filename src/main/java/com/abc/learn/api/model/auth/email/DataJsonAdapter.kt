/*
 * Converts JSON objects with snake_case keys to Data and back through Moshi. fromJson matches each
 * key by its position in options, reads it with a per-type adapter taken from the Moshi instance
 * and clears that parameter's bit in mask0, while toJson writes all ten keys in the same order.
 * When every key was read, Data is built by a plain call. Otherwise a defaults-taking constructor
 * is found once by reflection, kept in constructorRef and handed mask0, so Data's own defaults
 * fill the keys that were absent.
 */
package com.abc.learn.api.model.auth.email

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Data>() {
  public override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Data").append(')')
  }

  /**
   * Key order here fixes the indexes selectName returns, so these names, the when branches and the
   * mask bits in fromJson must stay in step; inserting a key shifts every later branch and bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user_type", "expires_at",
      "user_class_category", "user_id", "last_name", "user_class", "first_name", "email",
      "show_referral_screen", "token")

  /**
   * One adapter serves userType, lastName, userClass and firstName, although its label names only
   * userType.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "userType")

  /**
   * Used for the non-null Int properties expiresAt and userId; a JSON null for either ends in an
   * exception, not a default.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "expiresAt")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "userClassCategory")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "showReferralScreen")

  @Volatile
  private var constructorRef: Constructor<Data>? = null

  public override fun fromJson(reader: JsonReader): Data {
    var userType: String? = null
    // These starting values are placeholders: on the reflective path a still-set bit makes Data
    // use its own default in place of the value passed.
    var expiresAt: Int? = 0
    var userClassCategory: Int? = null
    var userId: Int? = 0
    var lastName: String? = null
    var userClass: String? = null
    var firstName: String? = null
    var email: String? = null
    var showReferralScreen: Boolean? = false
    var token: String? = null
    // Every parameter has a default: parameter i clears bit i once its key is read. Explicit nulls
    // are kept for the nullable fields and fail for the others.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          userType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          expiresAt = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("expiresAt", "expires_at", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          userClassCategory = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          userId = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("userId", "user_id", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          lastName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          userClass = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          firstName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          email = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("email", "email", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          showReferralScreen = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("showReferralScreen", "show_referral_screen", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          token = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("token", "token", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value are skipped, so a whole nested object under an unknown key
          // is dropped.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With all ten bits cleared the mask is 0xfffffc00. A body without show_referral_screen keeps
    // bit 8, so mask0 is 0xfffffd00 and the reflective path below supplies Data's default. The !!
    // hold here because each non-null local was assigned by a read that throws on null.
    if (mask0 == 0xfffffc00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Data(
          userType = userType,
          expiresAt = expiresAt!!,
          userClassCategory = userClassCategory,
          userId = userId!!,
          lastName = lastName,
          userClass = userClass,
          firstName = firstName,
          email = email!!,
          showReferralScreen = showReferralScreen!!,
          token = token!!
      )
    }
    val localConstructorRef = this.constructorRef
    return (if (localConstructorRef == null) {
      // The types must match Data's constructor parameters in order, then the Int mask and the
      // marker type; any mismatch makes getDeclaredConstructor throw NoSuchMethodException.
      val localConstructor: Constructor<Data> = Data::class.java.getDeclaredConstructor(
          String::class.java, Int::class.javaPrimitiveType, Int::class.javaObjectType,
          Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
          String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor
      localConstructor
    } else {
      localConstructorRef
    }).newInstance(
        userType,
        expiresAt,
        userClassCategory,
        userId,
        lastName,
        userClass,
        firstName,
        email,
        showReferralScreen,
        token,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Data?) {
    // A null Data is refused rather than written as JSON null; nullSafe() gives an adapter that
    // accepts it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, nullable ones included; whether a null value keeps its key depends on
    // the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("user_type")
    nullableStringAdapter.toJson(writer, value_.userType)
    writer.name("expires_at")
    intAdapter.toJson(writer, value_.expiresAt)
    writer.name("user_class_category")
    nullableIntAdapter.toJson(writer, value_.userClassCategory)
    writer.name("user_id")
    intAdapter.toJson(writer, value_.userId)
    writer.name("last_name")
    nullableStringAdapter.toJson(writer, value_.lastName)
    writer.name("user_class")
    nullableStringAdapter.toJson(writer, value_.userClass)
    writer.name("first_name")
    nullableStringAdapter.toJson(writer, value_.firstName)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("show_referral_screen")
    booleanAdapter.toJson(writer, value_.showReferralScreen)
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.endObject()
  }
}
