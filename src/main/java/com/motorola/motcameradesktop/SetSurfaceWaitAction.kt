/*
 * Entry action for a set-surface wait state. It checks futureSetSurface without blocking, because
 * get() runs only after isDone is true.
 */
package com.motorola.motcameradesktop

class SetSurfaceWaitAction(
    private val module: ImageSubstitutionModule,
    private val stateMachine: EventDrivenStateMachine.StateMachine
) : (EventDrivenStateMachine.State) -> Unit {
    override fun invoke(it: EventDrivenStateMachine.State) {
        ImageSubstitutionModule.blogd("Entered state " + it.name)
        module.apply {
            // Recorded on every entry, even when no event follows, so re-entering while the future
            // is pending refreshes it.
            stateEnterTime = System.currentTimeMillis()
            val future = futureSetSurface
            if (future != null && future.isDone) {
                try {
                    // Returns the result or throws; any exception, including cancellation, sends
                    // the machine to Reset.
                    future.get()
                    stateMachine.eventOccurred(ImsSubEvent.MoveToNextStateEvent)
                } catch (e: Exception) {
                    stateMachine.eventOccurred(ImsSubEvent.ResetEvent)
                }
            }
        }
    }
}
