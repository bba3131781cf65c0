/*
 * Entry action for the producer-surface wait: records the entry time, then turns a finished
 * futureGetSurface into a next-state event, or into a reset event if get() throws.
 */
package com.motorola.motcameradesktop

internal class GetProducerSurfaceFutureWaitStateAction(
    private val module: ImageSubstitutionModule,
    private val buildStateMachine: EventDrivenStateMachine.StateMachine
) : (EventDrivenStateMachine.State) -> Unit {

    override fun invoke(state: EventDrivenStateMachine.State) {
        ImageSubstitutionModule.blogd("Entered state ${state.name}")
        module.stateEnterTime = System.currentTimeMillis()

        val future = module.futureGetSurface
        // If the future is null or still pending, no event fires and nothing advances from this
        // call.
        if (future != null && future.isDone) {
            try {
                future.get()
                buildStateMachine.eventOccurred(ImsSubEvent.MoveToNextStateEvent)
            } catch (e: Exception) {
                buildStateMachine.eventOccurred(ImsSubEvent.ResetEvent)
            }
        }
    }
}
