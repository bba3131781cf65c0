/*
 * Value holder for a uri string, a path and an integer code; equality and hashing both use all
 * three fields, so equal entries match in hash-based sets and maps.
 */
package com.motorola.motoprovider.model

class UriData(val uri: String, val path: String, val code: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UriData) return false

        if (uri != other.uri) return false
        if (path != other.path) return false
        return code == other.code
    }

    /**
     * Folds the fields with the multiplier 31, so any two objects that equals accepts get the same
     * hash.
     */
    override fun hashCode(): Int {
        var result = uri.hashCode()
        result = 31 * result + path.hashCode()
        result = 31 * result + code
        return result
    }

    override fun toString(): String {
        return "UriData(uri=$uri, path=$path, code=$code)"
    }
}
