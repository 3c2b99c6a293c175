/*
 * Resolves the reflective get method once when the object is first initialized, then getProperty
 * invokes it for each key. The class lookup tries Class.forName and falls back to the system class
 * loader; if either lookup fails, the method stays null and every getProperty call returns its
 * default.
 */
package com.galnolix.huawei.comment.notch

import java.lang.reflect.Method

// Reads system properties through the hidden android.os.SystemProperties.get(String) via reflection
object SystemPropertiesReader {

    /**
     * Computed once; a null result here is never retried.
     */
    private val getPropertyMethod = "android.os.SystemProperties".findClass().findGetMethod()

    private fun String.findClass(): Class<*>? {
        var aClass: Class<*>? = null

        try {
            aClass = Class.forName(this)
            if (aClass == null) {
                throw ClassNotFoundException()
            }
        } catch (e: ClassNotFoundException) {
            try {
                aClass = ClassLoader.getSystemClassLoader().loadClass(this)
            } catch (e: ClassNotFoundException) {

            }
        }

        return aClass
    }

    /**
     * Declared on a nullable Class so a failed class lookup chains straight to a null Method.
     */
    private fun Class<*>?.findGetMethod(): Method? {
        var getMethod: Method? = null
        if (this != null) {
            try {
                getMethod = this.getMethod("get", String::class.java)
            } catch (ignore: Exception) {

            }
        }

        return getMethod
    }

    fun getProperty(key: String, default: String?): String? {
        var property: String? = default
        try {
            // The trimmed value replaces the default only when non-empty, so "  " trims to "" and
            // falls back to default.
            property = getPropertyMethod?.invoke(null, key) as String?
            property = property?.trim()
            if (property.isNullOrEmpty()) {
                property = default
            }
        } catch (ignore: Exception) {

        }

        return property
    }
}
