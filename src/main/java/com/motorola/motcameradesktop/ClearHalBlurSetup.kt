/*
 * Sets up the ClearHalBlur state: its entry action resets the module, a C2D size tag moves it to
 * ClearHalBlurSurface, and StopAll moves it to Stopped.
 */
package com.motorola.motcameradesktop

class ClearHalBlurSetup(private val module: ImageSubstitutionModule) : (EventDrivenStateMachine.State) -> Unit {
    override fun invoke(state: EventDrivenStateMachine.State) {
        state.action( ClearHalBlurResetAction(module))

        state.edge("c2dSizeTag", "ClearHalBlurSurface", ImsSubEvent.C2dSizeTagEvent)
        state.edge("StopAll", "Stopped", ImsSubEvent.StopAllEvent)
    }
}
