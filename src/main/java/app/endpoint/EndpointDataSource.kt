package app.endpoint

/**
 * Keeps an EndpointRetriever privately and declares no members of its own.
 */
class EndpointDataSource(
    private val endpointRetriever: EndpointRetriever
) {
}
