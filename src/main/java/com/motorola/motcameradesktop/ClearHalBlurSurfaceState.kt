package com.motorola.motcameradesktop

/**
 * State that follows clearing the HAL blur surface.
 * Moves to `ConfigureStream` on the next-state event,
 * to `Stopped` on stop-all, and to `WaitForC2DSize` on reset.
 */
internal class ClearHalBlurSurfaceState(
    private val module: ImageSubstitutionModule,
    private val buildStateMachine: EventDrivenStateMachine.StateMachine
) : (EventDrivenStateMachine.State) -> Unit {
    /**
     * Installs this state's entry action and its four outgoing edges.
     */
    override fun invoke(stateImpl: EventDrivenStateMachine.State) {
        stateImpl.action(SetSurfaceWaitAction(module, buildStateMachine))
        // HandleCommand goes on to ClearHalBlurSurfaceFutureWait, while the other states shown
        // send HandleCommand back to themselves.
        stateImpl.edge(
            "HandleCommand",
            "ClearHalBlurSurfaceFutureWait",
            ImsSubEvent.HandleCommandEvent
        )
        stateImpl.edge(
            "MoveToNextState",
            "ConfigureStream",
            ImsSubEvent.MoveToNextStateEvent
        )
        stateImpl.edge(
            "StopAll",
            "Stopped",
            ImsSubEvent.StopAllEvent
        )
        // Reset returns to WaitForC2DSize, as in every state shown here.
        stateImpl.edge(
            "Reset",
            "WaitForC2DSize",
            ImsSubEvent.ResetEvent
        )
    }
}
