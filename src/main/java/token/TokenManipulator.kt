package token

/**
 * Given to AuthenticationRetrieverImpl, which checks the token through OAuthToken's own extension.
 */
open class TokenManipulator
