/*
 * Declares an empty abstract base type in the reader package, with no members.
 */
package com.galnolix.reader

abstract class ReaderRoot {
}
