package com.motorola.motcameradesktop

/**
 * State to wait for the `GetProducerSurface` call to finish.
 * Moves to `SetConsumerSurface` if it completed,
 * and moves to `WaitForC2DSize` if the request failed.
 */
internal class GetProducerSurfaceFutureWaitState(
    private val module: ImageSubstitutionModule,
    private val buildStateMachine: EventDrivenStateMachine.StateMachine
) : (EventDrivenStateMachine.State) -> Unit {
    override fun invoke(stateImpl: EventDrivenStateMachine.State) {
        stateImpl.action(GetProducerSurfaceFutureWaitStateAction(module, buildStateMachine))

        // HandleCommand leads back into this state, so a command arriving while the future still
        // runs leaves the machine waiting.
        stateImpl.edge(
            "HandleCommand",
            "GetProducerSurfaceFutureWait",
            ImsSubEvent.HandleCommandEvent
        )
        // The action raises MoveToNextState only once get() returned without throwing.
        stateImpl.edge(
            "MoveToNextState",
            "SetConsumerSurface",
            ImsSubEvent.MoveToNextStateEvent
        )
        stateImpl.edge(
            "StopAll",
            "Stopped",
            ImsSubEvent.StopAllEvent
        )
        // The action raises Reset when the future failed.
        stateImpl.edge(
            "Reset",
            "WaitForC2DSize",
            ImsSubEvent.ResetEvent
        )
    }
}
