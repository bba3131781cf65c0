/*
 * Entry action for the producer-surface state: logs, records the entry time, calls
 * handleStateGetProducerSurface, and fires a next-state event on true or a stop-all event on
 * false.
 */
package com.motorola.motcameradesktop

internal class GetProducerSurfaceStateAction(
    private val module: ImageSubstitutionModule,
    private val buildStateMachine: EventDrivenStateMachine.StateMachine
) : (EventDrivenStateMachine.State) -> Unit {

    override fun invoke(state: EventDrivenStateMachine.State) {
        ImageSubstitutionModule.blogd("Entered state ${state.name}")
        module.stateEnterTime = System.currentTimeMillis()
        if (module.handleStateGetProducerSurface()) {
            buildStateMachine.eventOccurred(ImsSubEvent.MoveToNextStateEvent)
        } else {
            buildStateMachine.eventOccurred(ImsSubEvent.StopAllEvent)
        }
    }
}
