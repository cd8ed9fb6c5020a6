/*
 * An empty class with no fields or methods, so it adds no behaviour.
 */
package kr.co.telvonix.nim.chatting.impl;

public class ImplMessageActivityListener {
}
