/**
 * Marks the byte-string class; nothing is called through it.
 */
interface ReadableText {
}
