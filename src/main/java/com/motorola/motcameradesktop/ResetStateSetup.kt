/*
 * Gives the reset state its entry action and no edges, so no event moves it on.
 */
package com.motorola.motcameradesktop

class ResetStateSetup(private val module: ImageSubstitutionModule) : (EventDrivenStateMachine.State) -> Unit {
    override fun invoke(state: EventDrivenStateMachine.State) {
        state.action(ResetStateAction(module))
    }
}
