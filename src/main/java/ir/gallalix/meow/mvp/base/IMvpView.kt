package ir.gallalix.meow.mvp.base

/**
 * اینترفیس کلاس ویو های برنامه
 */
interface IMvpView
