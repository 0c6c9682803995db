package ir.gallalix.meow.data

/**
 * اینترفیس مدیریت دیتا که برنامه آن را پیاده سازی کرده و به پرزنتر ها می دهد
 * (شبکه، دیتابیس و ...)
 */
interface MeowDataManager
