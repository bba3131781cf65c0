/*
 * Entry action for ClearHalBlurSurface. It records the entry time, runs the module's surface
 * handling, and then raises MoveToNextState on success or StopAll on failure.
 */
package com.motorola.motcameradesktop

class ClearHalBlurSurfaceAction(
    private val module: ImageSubstitutionModule,
    private val stateMachine: EventDrivenStateMachine.StateMachine
) : (EventDrivenStateMachine.State) -> Unit {
    override fun invoke(it: EventDrivenStateMachine.State) {
        ImageSubstitutionModule.blogd("Entered state " + it.name)
        module.stateEnterTime = System.currentTimeMillis()
        if (module.handleStateClearHalBlurSurface()) {
            stateMachine.eventOccurred(ImsSubEvent.MoveToNextStateEvent)
        } else {
            stateMachine.eventOccurred(ImsSubEvent.StopAllEvent)
        }
    }
}
