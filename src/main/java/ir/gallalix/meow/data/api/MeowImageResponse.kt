package ir.gallalix.meow.data.api

/**
 * An image as the API returns it; createImageUrl builds its address from id and contentType.
 */
open class MeowImageResponse(
    var id: String? = null,
    var contentType: String? = null
)
