/*
 * A sealed set of stateless singleton events for the CLI preview, all DrivenEvent subtypes, so a
 * when over them can be exhaustive.
 */
package com.motorola.motcameradesktop

sealed class CliPreviewEvent : DrivenEvent() {
    object On : CliPreviewEvent()

    object CliReady : CliPreviewEvent()

    object Off : CliPreviewEvent()

    object Open : CliPreviewEvent()

    object Close : CliPreviewEvent()

    object TempDisable : CliPreviewEvent()

    object ResumeFromDisable : CliPreviewEvent()

    object OpenException : CliPreviewEvent()
}
