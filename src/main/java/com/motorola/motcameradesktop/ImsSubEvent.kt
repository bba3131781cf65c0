/*
 * Closed set of singleton events extending DrivenEvent, letting when-expressions over ImsSubEvent
 * be exhaustive.
 */
package com.motorola.motcameradesktop

sealed class ImsSubEvent(): DrivenEvent() {
    object HandleCommandEvent: ImsSubEvent()
    object MoveToNextStateEvent: ImsSubEvent()
    object StopAllEvent: ImsSubEvent()
    object ResetEvent: ImsSubEvent()
    object C2dSizeTagEvent: ImsSubEvent()
}
