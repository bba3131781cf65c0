package com.motorola.motcameradesktop

/**
 * Base of the events that drive EventDrivenStateMachine. Events are singleton objects and key the
 * edges by identity.
 */
abstract class DrivenEvent
