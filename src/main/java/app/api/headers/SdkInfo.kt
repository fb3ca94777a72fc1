package app.api.headers

/**
 * Static definition of the SDK version.
 */
interface SdkInfo {

    /**
     * The version is computed once, when the companion is first accessed, not on every read.
     */
    companion object {
        /**
         * Library version.
         */
        val version: String =
            ApiRequestHeaders.normalizeMajorVersion("22.3.108")
    }
}
