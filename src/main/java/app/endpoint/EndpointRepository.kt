package app.endpoint

/**
 * Open wrapper that exposes its EndpointRetriever publicly and declares no other members.
 */
open class EndpointRepository(
    val endpointRetriever: EndpointRetriever
) {
}
