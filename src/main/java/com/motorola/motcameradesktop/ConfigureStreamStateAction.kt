/*
 * Entry action for the configure-stream state: logs, records the entry time, calls
 * handleStateConfigureStream, and fires a next-state event when it returns true or a stop-all
 * event when it returns false.
 */
package com.motorola.motcameradesktop

internal class ConfigureStreamStateAction(
    private val module: ImageSubstitutionModule,
    private val buildStateMachine: EventDrivenStateMachine.StateMachine
) : (EventDrivenStateMachine.State) -> Unit {

    override fun invoke(stateImpl: EventDrivenStateMachine.State) {
        ImageSubstitutionModule.blogd("Entered state ${stateImpl.name}")
        module.stateEnterTime = System.currentTimeMillis()
        if (module.handleStateConfigureStream()) {
            buildStateMachine.eventOccurred(ImsSubEvent.MoveToNextStateEvent)
        } else {
            buildStateMachine.eventOccurred(ImsSubEvent.StopAllEvent)
        }
    }
}
