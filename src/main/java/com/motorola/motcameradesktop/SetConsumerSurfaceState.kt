package com.motorola.motcameradesktop

/**
 * State to set the consumer surface to the HAL.
 * Calls `handleStateSetConsumerSurface`,
 * and either moves to `SetConsumerSurfaceFutureWait` on success,
 * or resets to `WaitForC2DSize` on failure.
 */
internal class SetConsumerSurfaceState(
    private val module: ImageSubstitutionModule,
    private val buildStateMachine: EventDrivenStateMachine.StateMachine
) : (EventDrivenStateMachine.State) -> Unit {
    override fun invoke(stateImpl: EventDrivenStateMachine.State) {
        stateImpl.action(SetConsumerSurfaceStateAction(module, buildStateMachine))
        // HandleCommand leads back into this same state rather than advancing.
        stateImpl.edge(
            "HandleCommand",
            "SetConsumerSurface",
            ImsSubEvent.HandleCommandEvent
        )
        // The action raises MoveToNextState itself on success.
        stateImpl.edge(
            "MoveToNextState",
            "SetConsumerSurfaceFutureWait",
            ImsSubEvent.MoveToNextStateEvent
        )
        // The action never raises StopAll; this edge serves events raised elsewhere.
        stateImpl.edge(
            "StopAll",
            "Stopped",
            ImsSubEvent.StopAllEvent
        )
        // The action raises Reset when handleStateSetConsumerSurface returns false.
        stateImpl.edge(
            "Reset",
            "WaitForC2DSize",
            ImsSubEvent.ResetEvent
        )
    }
}
