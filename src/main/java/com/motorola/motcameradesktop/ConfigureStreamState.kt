package com.motorola.motcameradesktop

/**
 * State to configure the target output streams.
 * Calls `handleStateConfigureStream`,
 * and either stops everything if that fails, or moves to `ConfigureStreamFutureWait`.
 */
internal class ConfigureStreamState(
    private val module: ImageSubstitutionModule,
    private val buildStateMachine: EventDrivenStateMachine.StateMachine
) : (EventDrivenStateMachine.State) -> Unit {
    override fun invoke(stateImpl: EventDrivenStateMachine.State) {
        stateImpl.action(ConfigureStreamStateAction(module, buildStateMachine))
        // HandleCommand leads back into this same state rather than advancing.
        stateImpl.edge(
            "HandleCommand",
            "ConfigureStream",
            ImsSubEvent.HandleCommandEvent
        )
        // The action raises MoveToNextState itself on success, so the machine goes straight on to
        // wait for the future.
        stateImpl.edge(
            "MoveToNextState",
            "ConfigureStreamFutureWait",
            ImsSubEvent.MoveToNextStateEvent
        )
        // The action raises StopAll when handleStateConfigureStream returns false.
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
