/*
 * Declares an empty class in the crypto package with no members.
 */
package kr.co.telvonix.network.crypto;

public class PakegeInfo {
}
