package helpurl

import com.jalvador.converged.util.IResProvider

/**
 * Holds the app's strings, where the external device help address is kept.
 */
class ExternalDeviceHelpUrlRetriever(val stringsProvider: IResProvider)
