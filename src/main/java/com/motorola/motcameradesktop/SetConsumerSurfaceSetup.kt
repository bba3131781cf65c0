/*
 * Sets up the state that waits for the consumer surface to be set.
 */
package com.motorola.motcameradesktop

class SetConsumerSurfaceSetup(
    private val module: ImageSubstitutionModule,
    private val stateMachine: EventDrivenStateMachine.StateMachine
) : (EventDrivenStateMachine.State) -> Unit {
    override fun invoke(state: EventDrivenStateMachine.State) {
        state.action(SetConsumerSurfaceWaitAction(module, stateMachine))

        // HandleCommand goes to the separate SetConsumerSurfaceFutureWait state rather than
        // re-entering this one.
        state.edge("HandleCommand", "SetConsumerSurfaceFutureWait", ImsSubEvent.HandleCommandEvent)
        // Success leads to ConfigDone, and Reset returns to WaitForC2DSize to start over.
        state.edge("MoveToNextState", "ConfigDone", ImsSubEvent.MoveToNextStateEvent)
        state.edge("StopAll", "Stopped", ImsSubEvent.StopAllEvent)
        state.edge("Reset", "WaitForC2DSize", ImsSubEvent.ResetEvent)
    }
}
