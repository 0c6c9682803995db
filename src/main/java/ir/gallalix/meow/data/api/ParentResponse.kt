package ir.gallalix.meow.data.api

/**
 * The common body of the API's responses: a message for the user and, on a validation error,
 * the messages of each field keyed by the field's name.
 */
open class ParentResponse(
    var message: String? = null,
    var errors: Map<String, List<String>>? = null
)
