/*
 * Wires the ClearHalBlurSurface state to its entry action and four outgoing edges.
 */
package com.motorola.motcameradesktop

class ClearHalBlurSurfaceSetup(
    private val module: ImageSubstitutionModule,
    private val stateMachine: EventDrivenStateMachine.StateMachine
) : (EventDrivenStateMachine.State) -> Unit {
    override fun invoke(state: EventDrivenStateMachine.State) {
        state.action(ClearHalBlurSurfaceAction(module, stateMachine))

        // HandleCommand re-enters this same state, which reruns the entry action and retries the
        // surface handling.
        state.edge("HandleCommand", "ClearHalBlurSurface", ImsSubEvent.HandleCommandEvent)
        state.edge("MoveToNextState", "ClearHalBlurSurfaceFutureWait", ImsSubEvent.MoveToNextStateEvent)
        state.edge("StopAll", "Stopped", ImsSubEvent.StopAllEvent)
        // Reset falls back to WaitForC2DSize rather than to the reset state.
        state.edge("Reset", "WaitForC2DSize", ImsSubEvent.ResetEvent)
    }
}
