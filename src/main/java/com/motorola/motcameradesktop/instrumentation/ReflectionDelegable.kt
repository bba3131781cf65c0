package com.motorola.motcameradesktop.instrumentation

/**
 * One reflective call, run by CheckinEventWrapper, which logs its failures.
 */
fun interface ReflectionDelegable {
    @Throws(ReflectiveOperationException::class)
    fun run()
}
