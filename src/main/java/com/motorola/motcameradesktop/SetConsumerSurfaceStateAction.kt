/*
 * Entry action for the consumer-surface state: logs, records the entry time, calls
 * handleStateSetConsumerSurface, and fires a next-state event on true. On false it fires a reset
 * rather than the stop-all used by the earlier setup actions.
 */
package com.motorola.motcameradesktop

internal class SetConsumerSurfaceStateAction(
    private val module: ImageSubstitutionModule,
    private val buildStateMachine: EventDrivenStateMachine.StateMachine
) : (EventDrivenStateMachine.State) -> Unit {

    override fun invoke(state: EventDrivenStateMachine.State) {
        ImageSubstitutionModule.blogd("Entered state ${state.name}")
        module.stateEnterTime = System.currentTimeMillis()
        if (module.handleStateSetConsumerSurface()) {
            buildStateMachine.eventOccurred(ImsSubEvent.MoveToNextStateEvent)
        } else {
            buildStateMachine.eventOccurred(ImsSubEvent.ResetEvent)
        }
    }
}
