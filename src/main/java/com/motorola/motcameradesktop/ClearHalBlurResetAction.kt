/*
 * Entry action for the ClearHalBlur state. It cancels pending surface and HAL-command futures,
 * zeroes the aspect ratio and closes the surface data object. It then releases every buffered
 * per-node image.
 */
package com.motorola.motcameradesktop

class ClearHalBlurResetAction(private val module: ImageSubstitutionModule) : (EventDrivenStateMachine.State) -> Unit {
    override fun invoke(it: EventDrivenStateMachine.State) {
        ImageSubstitutionModule.blogd("Entered state " + it.name)
        with (module) {
            // Unlike ResetStateAction, this leaves transitions marked as not completed.
            stateTransitionsCompleted = false // clear this flag
            stateEnterTime = 0L
            // cancel(false) does not interrupt a task already running; only work that has not
            // started is dropped.
            futureSetSurface?.cancel(false)
            futureSetSurface = null
            futureGetSurface?.cancel(false)
            futureGetSurface = null
            futureSetCommandToHal?.cancel(false)
            futureSetCommandToHal = null

            SubjectCommon.imgSubAR = 0.0f
            syncCloseSurfaceDataObject()

            // Same lock the frame callback holds, so no frame is filed while the arrays are being
            // cleared.
            synchronized (nodeImageArray) {
                for (i in nodeImageArray.indices) {
                    if (nodeImageArray[i] != null) {
                        nodeImageArray[i]!!.close()
                    }
                    nodeImageArray[i] = null
                    nodeImagePastBbArray[i] = null
                }
            }
        }
    }
}
