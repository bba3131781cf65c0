package com.motorola.motcameradesktop.clihelper

/**
 * Base for a companion object that creates its class's single instance on first use, from the
 * argument of that first call.
 */
open class SingletonHolder<T, A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    /** Later calls return the first instance; their argument is not used. */
    fun getInstance(arg: A): T {
        instance?.let { return it }
        return synchronized(this) {
            instance ?: creator!!(arg).also {
                instance = it
                creator = null
            }
        }
    }
}
