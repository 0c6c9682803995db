package ir.gallalix.meow.model

import ir.gallalix.meow.widget.impl.FormViewImpl

/**
 * A form view and the name of the API field it answers for, so a validation message of that
 * field is shown on it.
 */
class FormWSView(
    var wsName: String,
    var view: FormViewImpl?
)
