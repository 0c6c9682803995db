package ir.gallalix.meow.utils

/**
 * The size of an image the server sends; toString is its segment in the image URL.
 */
enum class CompressType(private val value: String) {
    ORIGINAL("original"),
    LARGE("large"),
    MEDIUM("medium"),
    SMALL("small");

    override fun toString(): String = value
}
