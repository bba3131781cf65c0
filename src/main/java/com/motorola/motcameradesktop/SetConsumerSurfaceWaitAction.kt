/*
 * Entry action that polls futureSetSurface. If it is done, it raises MoveToNextState when get()
 * returns and Reset when get() throws. If the future is null or still pending, no event is raised.
 */
package com.motorola.motcameradesktop

class SetConsumerSurfaceWaitAction(
    private val module: ImageSubstitutionModule,
    private val stateMachine: EventDrivenStateMachine.StateMachine
) : (EventDrivenStateMachine.State) -> Unit {
    override fun invoke(it: EventDrivenStateMachine.State) {
        ImageSubstitutionModule.blogd("Entered state " + it.name)
        module.apply {
            stateEnterTime = System.currentTimeMillis()
            val future = futureSetSurface
            if (future != null && future.isDone) {
                try {
                    // get() rethrows the task's failure or cancellation, and that is what routes
                    // control to Reset.
                    future.get()
                    stateMachine.eventOccurred(ImsSubEvent.MoveToNextStateEvent)
                } catch (e: Exception) {
                    stateMachine.eventOccurred(ImsSubEvent.ResetEvent)
                }
            }
        }
    }
}
