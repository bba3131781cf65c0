package com.motorola.motcameradesktop.clihelper

/**
 * Wake-lock flags of the vendor framework that android.os.PowerManager lacks.
 */
object PowerManagerFW {
    /**
     * Turns the CLI (external) display on when the wake lock is acquired. The vendor framework
     * reads this bit; the stock framework defines no flag at this bit and ignores it.
     */
    const val ACQUIRE_CAUSES_CLI_WAKEUP = 0x01000000
}
