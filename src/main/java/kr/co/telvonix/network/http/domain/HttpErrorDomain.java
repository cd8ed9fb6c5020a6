/*
 * Declares an empty class that, unlike the other types here, does not extend HttpBaseDomain.
 */
package kr.co.telvonix.network.http.domain;

public class HttpErrorDomain {
}
