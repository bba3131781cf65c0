/*
 * ConfigDone has no MoveToNextState edge. It stays put until StopAll sends it to Stopped or Reset
 * sends it to WaitForC2DSize.
 */
package com.motorola.motcameradesktop

class ConfigDoneSetup(private val module: ImageSubstitutionModule) : (EventDrivenStateMachine.State) -> Unit {
    override fun invoke(state: EventDrivenStateMachine.State) {
        state.action(ConfigDoneAction(module))

        state.edge("StopAll", "Stopped", ImsSubEvent.StopAllEvent)
        state.edge("Reset", "WaitForC2DSize", ImsSubEvent.ResetEvent)
    }
}
