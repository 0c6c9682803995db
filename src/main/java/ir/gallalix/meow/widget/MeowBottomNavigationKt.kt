package ir.gallalix.meow.widget
