package com.motorola.motcameradesktop

import org.json.JSONArray
import org.json.JSONObject

/**
 * A camera module that ModuleControl installs for an open camera and drives with the HAL's
 * commands.
 */
interface ModuleInterface {
    /**
     * Handles one command from the HAL; a module adds its answer to jsonOutput, which every module
     * shares. Returns whether the module acted on the command.
     */
    fun handleCommand(jsonInput: JSONObject, jsonOutput: JSONObject): Boolean

    /** Adds the metadata keys the module needs from capture requests and results. */
    fun getMetadataFilters(request: JSONArray, result: JSONArray)

    fun close()
}
