/*
 * Entry action for ConfigDone: it clears the state entry time, then lets the module finish
 * configuration.
 */
package com.motorola.motcameradesktop

class ConfigDoneAction(private val module: ImageSubstitutionModule) : (EventDrivenStateMachine.State) -> Unit {
    override fun invoke(it: EventDrivenStateMachine.State) {
        ImageSubstitutionModule.blogd("Entered state " + it.name)
        module.stateEnterTime = 0L
        module.handleConfigDone()
    }
}
