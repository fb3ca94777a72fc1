/*
 * FlagProvider with no members of its own, whose enabled argument defaults to true.
 */
package defaults

import flags.FlagProvider

class FlagDefaults(enabled: Boolean = true) : FlagProvider {}
