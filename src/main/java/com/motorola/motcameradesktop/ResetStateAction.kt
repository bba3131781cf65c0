/*
 * Entry action for the reset state. It cancels the pending futures, zeroes the aspect ratio,
 * closes the surface data object and releases all buffered node images. Unlike
 * ClearHalBlurResetAction, it marks transitions completed.
 */
package com.motorola.motcameradesktop

class ResetStateAction(private val module: ImageSubstitutionModule) : (EventDrivenStateMachine.State) -> Unit {
    override fun invoke(it: EventDrivenStateMachine.State) {
        ImageSubstitutionModule.blogd("Entered state " + it.name)
        with (module) {
            stateTransitionsCompleted = true
            stateEnterTime = 0L

            futureSetSurface?.cancel(false)
            futureSetSurface = null
            futureGetSurface?.cancel(false)
            futureGetSurface = null
            futureSetCommandToHal?.cancel(false)
            futureSetCommandToHal = null

            SubjectCommon.imgSubAR = 0.0f

            syncCloseSurfaceDataObject()

            // Locked like the frame callback, so closing and nulling each slot cannot race with a
            // new frame being stored.
            synchronized(nodeImageArray) {
                nodeImageArray.indices.forEach { i ->
                    nodeImageArray[i]?.close()
                    nodeImageArray[i] = null
                    nodeImagePastBbArray[i] = null
                }
            }
        }
    }
}
