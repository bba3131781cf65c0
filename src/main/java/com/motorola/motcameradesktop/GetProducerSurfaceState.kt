package com.motorola.motcameradesktop

/**
 * State to get the producer surface from the HAL.
 * Calls `handleStateGetProducerSurface`,
 * and either stops everything if that fails, or moves to `GetProducerSurfaceFutureWait`.
 */
internal class GetProducerSurfaceState(
    private val module: ImageSubstitutionModule,
    private val buildStateMachine: EventDrivenStateMachine.StateMachine
) : (EventDrivenStateMachine.State) -> Unit {
    override fun invoke(stateImpl: EventDrivenStateMachine.State) {
        stateImpl.action(GetProducerSurfaceStateAction(module, buildStateMachine))
        // HandleCommand leads back into this same state rather than advancing.
        stateImpl.edge(
            "HandleCommand",
            "GetProducerSurface",
            ImsSubEvent.HandleCommandEvent
        )
        // The action raises MoveToNextState itself on success, so the machine goes straight on to
        // wait for the future.
        stateImpl.edge(
            "MoveToNextState",
            "GetProducerSurfaceFutureWait",
            ImsSubEvent.MoveToNextStateEvent
        )
        // The action raises StopAll when handleStateGetProducerSurface returns false.
        stateImpl.edge(
            "StopAll",
            "Stopped",
            ImsSubEvent.StopAllEvent
        )
        stateImpl.edge(
            "Reset",
            "WaitForC2DSize",
            ImsSubEvent.ResetEvent
        )
    }
}
